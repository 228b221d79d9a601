/*
 * Supplies a RecyclerView with square sticker thumbnails for one picture-in-picture sticker
 * category. Each row shows a local copy from the sticker folder when one exists. Otherwise the
 * image is downloaded with Glide, shown, re-encoded as PNG and written to that folder by the
 * saveArrayImage background task. The category set in the constructor or in notifyDataListChanged
 * decides which URL path prefix is cut away to form the local file name, so the list and the
 * category are replaced together. Row taps are passed to an optional ItemClickListener along with
 * the adapter position.
 */
package com.welnovia.pipcamera.adpt;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.welnovia.pipcamera.R;
import com.welnovia.pipcamera.container.StickerModelPIPShape;
import com.welnovia.pipcamera.utility.Constants;
import com.welnovia.pipcamera.utility.SharedPreferencesHelper;
import com.welnovia.pipcamera.utility.SupportedClass;
import com.welnovia.pipcamera.utility.supportCustom.SquareImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class PIPShapeStickerAdapter extends RecyclerView.Adapter<PIPShapeStickerAdapter.ViewHolder> {

    /**
     * Rows are drawn from this list object itself; notifyDataListChanged replaces the reference
     * rather than copying, and getOffLineList hands out the same object.
     */
    private List<StickerModelPIPShape> stickerList;
    private ItemClickListener mClickListener;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Category name, compared case-insensitively against the fixed names in onBindViewHolder to
     * choose which URL prefix to strip.
     */
    private String typeMask;
    /**
     * Server root, read once at construction; it starts every prefix stripped from sticker URLs,
     * so a later change in preferences is not seen by an existing adapter.
     */
    String baseUrl;

    // data is passed into the constructor
    public PIPShapeStickerAdapter(Context context, List<StickerModelPIPShape> list, String name) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.stickerList = list;
        this.typeMask = name;
        // An empty default leaves bare prefixes such as /PIPStickers/art/ to be stripped on their
        // own.
        baseUrl = SharedPreferencesHelper.getInstance().getString(Constants.ATTRIBUTE_BASE_URL, "");
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_sticker_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A position past the current list leaves the row untouched instead of throwing on get.
        if (position < stickerList.size()) {
            // The local-copy lookup and saving happen only when a connection is reported; offline,
            // the URL goes straight to Glide and no file is read or written.
            if (SupportedClass.checkConnection(mContext)) {
                String getName = null;
                // Worked example: with category Art and a URL of baseUrl +
                // /PIPStickers/art/a1.png, removing the prefix leaves a1.png, and the next step
                // gives a1. String.replace removes every occurrence of the text, not only a
                // leading one.
                if (typeMask.equalsIgnoreCase("Art")) {
                    getName = stickerList.get(position).getStickerImage().replace(baseUrl + "/PIPStickers/art/", "");
                } else if (typeMask.equalsIgnoreCase("Birthday")) {
                    getName = stickerList.get(position).getStickerImage().replace(baseUrl + "/PIPStickers/birthday/", "");
                } else if (typeMask.equalsIgnoreCase("Candy")) {
                    getName = stickerList.get(position).getStickerImage().replace(baseUrl + "/PIPStickers/candy/", "");
                } else if (typeMask.equalsIgnoreCase("Cool")) {
                    getName = stickerList.get(position).getStickerImage().replace(baseUrl + "/PIPStickers/cool/", "");
                } else if (typeMask.equalsIgnoreCase("Comic")) {
                    getName = stickerList.get(position).getStickerImage().replace(baseUrl + "/PIPStickers/cosmic/", "");
                } else if (typeMask.equalsIgnoreCase("Decorative")) {
                    getName = stickerList.get(position).getStickerImage().replace(baseUrl + "/PIPStickers/decorative/", "");
                } else if (typeMask.equalsIgnoreCase("Emoji")) {
                    getName = stickerList.get(position).getStickerImage().replace(baseUrl + "/PIPStickers/emoji/", "");
                } else if (typeMask.equalsIgnoreCase("Food")) {
                    getName = stickerList.get(position).getStickerImage().replace(baseUrl + "/PIPStickers/food/", "");
                } else if (typeMask.equalsIgnoreCase("Glasses")) {
                    getName = stickerList.get(position).getStickerImage().replace(baseUrl + "/PIPStickers/glasses/", "");
                } else if (typeMask.equalsIgnoreCase("Magic")) {
                    getName = stickerList.get(position).getStickerImage().replace(baseUrl + "/PIPStickers/magic/", "");
                } else if (typeMask.equalsIgnoreCase("Panda")) {
                    getName = stickerList.get(position).getStickerImage().replace(baseUrl + "/PIPStickers/panda/", "");
                } else if (typeMask.equalsIgnoreCase("PopArt")) {
                    getName = stickerList.get(position).getStickerImage().replace(baseUrl + "/PIPStickers/popart/", "");
                } else if (typeMask.equalsIgnoreCase("Socialize")) {
                    getName = stickerList.get(position).getStickerImage().replace(baseUrl + "/PIPStickers/socialize/", "");
                } else if (typeMask.equalsIgnoreCase("Space")) {
                    getName = stickerList.get(position).getStickerImage().replace(baseUrl + "/PIPStickers/space/", "");
                }

                // The file on disk has no .png extension; the download callback rebuilds the same
                // name, so the two derivations must change together.
                String newfileName = getName.replace(".png", "");
                // The folder is the external storage root plus the app_folder_sticker string, the
                // same path saveArrayImage writes to.
                File imgFile = new File(Environment.getExternalStorageDirectory().toString() + mContext.getString(R.string.app_folder_sticker), newfileName);
                boolean isExist = imgFile.exists();
                String filePath = imgFile.getAbsolutePath();
                if (isExist) {
                    // A stored copy is loaded by its path, so stickers already saved make no
                    // network request here.
                    Glide.with(mContext).asBitmap().load(filePath).into(holder.ivSticker);
                } else {
                    // A custom target is used so the decoded bitmap can be both shown and
                    // re-encoded for saving. It is the row's view, so binding the row again cancels
                    // this download; the original size is kept for the saved copy. The callback
                    // can come after notifyDataListChanged, so it keeps this bind's sticker and
                    // category.
                    final StickerModelPIPShape sticker = stickerList.get(position);
                    final String stickerType = typeMask;
                    Glide.with(mContext).asBitmap().load(stickerList.get(position).getStickerImage())
                            .apply(RequestOptions.overrideOf(Target.SIZE_ORIGINAL)).into(new BitmapImageViewTarget(holder.ivSticker) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // This override sets the bitmap itself, and then uses the same bitmap
                            // for the saved copy.
                            holder.ivSticker.setImageBitmap(resource);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // encoded bytes.
                            resource.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();

                            // The captured sticker and category repeat the bind's name derivation,
                            // so the file written has the name the next bind checks for.
                            String newfileName = null;
                            if (stickerType.equalsIgnoreCase("Art")) {
                                newfileName = sticker.getStickerImage().replace(baseUrl + "/PIPStickers/art/", "");
                            } else if (stickerType.equalsIgnoreCase("Birthday")) {
                                newfileName = sticker.getStickerImage().replace(baseUrl + "/PIPStickers/birthday/", "");
                            } else if (stickerType.equalsIgnoreCase("Candy")) {
                                newfileName = sticker.getStickerImage().replace(baseUrl + "/PIPStickers/candy/", "");
                            } else if (stickerType.equalsIgnoreCase("Cool")) {
                                newfileName = sticker.getStickerImage().replace(baseUrl + "/PIPStickers/cool/", "");
                            } else if (stickerType.equalsIgnoreCase("Comic")) {
                                newfileName = sticker.getStickerImage().replace(baseUrl + "/PIPStickers/cosmic/", "");
                            } else if (stickerType.equalsIgnoreCase("Decorative")) {
                                newfileName = sticker.getStickerImage().replace(baseUrl + "/PIPStickers/decorative/", "");
                            } else if (stickerType.equalsIgnoreCase("Emoji")) {
                                newfileName = sticker.getStickerImage().replace(baseUrl + "/PIPStickers/emoji/", "");
                            } else if (stickerType.equalsIgnoreCase("Food")) {
                                newfileName = sticker.getStickerImage().replace(baseUrl + "/PIPStickers/food/", "");
                            } else if (stickerType.equalsIgnoreCase("Glasses")) {
                                newfileName = sticker.getStickerImage().replace(baseUrl + "/PIPStickers/glasses/", "");
                            } else if (stickerType.equalsIgnoreCase("Magic")) {
                                newfileName = sticker.getStickerImage().replace(baseUrl + "/PIPStickers/magic/", "");
                            } else if (stickerType.equalsIgnoreCase("Panda")) {
                                newfileName = sticker.getStickerImage().replace(baseUrl + "/PIPStickers/panda/", "");
                            } else if (stickerType.equalsIgnoreCase("PopArt")) {
                                newfileName = sticker.getStickerImage().replace(baseUrl + "/PIPStickers/popart/", "");
                            } else if (stickerType.equalsIgnoreCase("Socialize")) {
                                newfileName = sticker.getStickerImage().replace(baseUrl + "/PIPStickers/socialize/", "");
                            } else if (stickerType.equalsIgnoreCase("Space")) {
                                newfileName = sticker.getStickerImage().replace(baseUrl + "/PIPStickers/space/", "");
                            }
                            newfileName = newfileName.replace(".png", "");
                            // Bitmap compression runs in this callback; only the file write is
                            // moved to the background task.
                            new saveArrayImage(sticker.getStickerImage(), byteArray, newfileName).execute();
                        }
                    });
                }

            } else {
                Glide.with(mContext).asBitmap().load(stickerList.get(position).getStickerImage()).into(holder.ivSticker);
            }
        }
    }

    /**
     * Returns the adapter's own list, so changes made by the caller reach the rows once the
     * adapter is next notified.
     */
    public List<StickerModelPIPShape> getOffLineList() {
        return stickerList;
    }


    // total number of rows
    @Override
    public int getItemCount() {
        return stickerList.size();
    }

    /**
     * The list and the category are swapped together before every row is redrawn, because the
     * category decides the prefix used to name each file.
     */
    public void notifyDataListChanged(List<StickerModelPIPShape> newList, String name) {
        stickerList = newList;
        typeMask = name;
        notifyDataSetChanged();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public SquareImageView ivSticker;

        public ViewHolder(View itemView) {
            super(itemView);
            ivSticker = itemView.findViewById(R.id.ivSticker);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is being
            // removed or a layout is pending, and that value is passed on unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    // callback for item clicks
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Writes one downloaded sticker's PNG bytes into the sticker folder off the main thread. The
     * result is null on success, or an Exception whose message is the txt_image_not_Detacted
     * string.
     */
    private class saveArrayImage extends AsyncTask<String, String, Exception> {
        String imageString;
        byte[] byteArrayImage = null;
        String newfileName;

        public saveArrayImage(String imageString, byte[] byteArrayImage, String name) {
            this.imageString = imageString;
            this.byteArrayImage = byteArrayImage;
            this.newfileName = name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Exception doInBackground(String... params) {
            // Null bytes produce the failure Exception without touching the disk.
            if (byteArrayImage != null) {
                File sdCardDirectory = new File(Environment.getExternalStorageDirectory().toString() + mContext.getString(R.string.app_folder_sticker));
                if (!sdCardDirectory.exists()) {
                    // mkdirs also creates missing parent folders; its result is not checked, so a
                    // failure appears only when the file is opened below.
                    sdCardDirectory.mkdirs();
                }

                File image = new File(sdCardDirectory, newfileName);
                try {
                    // An existing file is truncated and overwritten by the stream, so saving the
                    // same name again replaces the earlier copy.
                    if (!image.exists()) {
                        image.createNewFile();
                    }

                    try (FileOutputStream fop = new FileOutputStream(image)) {
                        fop.write(byteArrayImage);
                    }
                } catch (Exception e) {
                    // Any error while creating or writing becomes the same message-only Exception,
                    // and the original cause is dropped.
                    return new Exception(mContext.getString(R.string.txt_image_not_Detacted));
                }

            } else {
                return new Exception(mContext.getString(R.string.txt_image_not_Detacted));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            // The returned Exception is only handed to the superclass, so a failed save shows
            // nothing to the user.
            super.onPostExecute(e);

        }
    }
}
