/*
 * Supplies a RecyclerView with square thumbnails for text stickers in one category. A stored copy
 * in the local sticker folder is shown when it exists. Otherwise the image is downloaded with
 * Glide, shown, and its PNG bytes are saved there by the saveArrayImage background task. The
 * category set in the constructor or in notifyDataListChanged picks which base URL plus
 * /TextSticker/ path is cut from each sticker URL to name the local file, so the list and the
 * category are replaced together. Row taps go to an optional ItemClickListener along with the
 * adapter position.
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

public class PIPShapeStickerAdapterText extends RecyclerView.Adapter<PIPShapeStickerAdapterText.ViewHolder> {

    private List<StickerModelPIPShape> stickerList;
    /**
     * Read once at construction and placed in front of every stripped path, so later preference
     * changes are not seen by an existing adapter.
     */
    String baseUrl;
    private ItemClickListener mClickListener;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Category name, matched case-insensitively against Christmas, Color, Love, Motivation and
     * Wish to choose the URL path to strip.
     */
    private String typeMask;

    // data is passed into the constructor
    public PIPShapeStickerAdapterText(Context context, List<StickerModelPIPShape> list, String name) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.stickerList = list;
        this.typeMask = name;
        // An empty default leaves bare paths such as /TextSticker/Love/ to be stripped on their
        // own.
        this.baseUrl = SharedPreferencesHelper.getInstance().getString(Constants.ATTRIBUTE_BASE_URL, "");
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
            // Only the Christmas branch uses this local; the other branches read the same URL from
            // the list again.
            String thumbImage = stickerList.get(position).getStickerImage();
            // The local-copy lookup and saving happen only when a connection is reported; offline,
            // the URL goes straight to Glide with no file access.
            if (SupportedClass.checkConnection(mContext)) {
                String getName = null;
                // Worked example: with category Love and a URL of baseUrl +
                // /TextSticker/Love/h1.png, stripping leaves h1.png, then h1. The category match
                // ignores case, but String.replace does not, so the capitalised path must match
                // the URL exactly.
                if (typeMask.equalsIgnoreCase("Christmas")) {
                    getName = thumbImage.replace(baseUrl + "/TextSticker/Christmas/", "");
                } else if (typeMask.equalsIgnoreCase("Color")) {
                    getName = stickerList.get(position).getStickerImage().replace(baseUrl + "/TextSticker/Color/", "");
                } else if (typeMask.equalsIgnoreCase("Love")) {
                    getName = stickerList.get(position).getStickerImage().replace(baseUrl + "/TextSticker/Love/", "");
                } else if (typeMask.equalsIgnoreCase("Motivation")) {
                    getName = stickerList.get(position).getStickerImage().replace(baseUrl + "/TextSticker/Motivation/", "");
                } else if (typeMask.equalsIgnoreCase("Wish")) {
                    getName = stickerList.get(position).getStickerImage().replace(baseUrl + "/TextSticker/Wish/", "");
                }

                // The stored file has no .png extension; the callback below derives the same name,
                // so both must change together.
                String newfileName = getName.replace(".png", "");
                // The folder is the external storage root plus the app_folder_sticker string, the
                // same path saveArrayImage writes to.
                File imgFile = new File(Environment.getExternalStorageDirectory().toString() + mContext.getString(R.string.app_folder_sticker), newfileName);
                boolean isExist = imgFile.exists();
                String filePath = imgFile.getAbsolutePath();
                if (isExist) {
                    // A stored copy is loaded by its path, so saved stickers make no network
                    // request here.
                    Glide.with(mContext).asBitmap().load(filePath).into(holder.ivSticker);
                } else {
                    // The callback can come after notifyDataListChanged, so it keeps this bind's
                    // sticker and category. The target is the row's view, so binding the row again
                    // cancels this download; the original size is kept for the saved copy.
                    final StickerModelPIPShape sticker = stickerList.get(position);
                    final String stickerType = typeMask;
                    Glide.with(mContext).asBitmap().load(stickerList.get(position).getStickerImage())
                            .apply(RequestOptions.overrideOf(Target.SIZE_ORIGINAL)).into(new BitmapImageViewTarget(holder.ivSticker) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            holder.ivSticker.setImageBitmap(resource);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // bytes.
                            resource.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();

                            // The name is built from the sticker and category captured at bind
                            // time, so it matches what a later bind looks for even if the list has
                            // changed.
                            String newfileName = null;
                            if (stickerType.equalsIgnoreCase("Christmas")) {
                                newfileName = sticker.getStickerImage().replace(baseUrl + "/TextSticker/Christmas/", "");
                            } else if (stickerType.equalsIgnoreCase("Color")) {
                                newfileName = sticker.getStickerImage().replace(baseUrl + "/TextSticker/Color/", "");
                            } else if (stickerType.equalsIgnoreCase("Love")) {
                                newfileName = sticker.getStickerImage().replace(baseUrl + "/TextSticker/Love/", "");
                            } else if (stickerType.equalsIgnoreCase("Motivation")) {
                                newfileName = sticker.getStickerImage().replace(baseUrl + "/TextSticker/Motivation/", "");
                            } else if (stickerType.equalsIgnoreCase("Wish")) {
                                newfileName = sticker.getStickerImage().replace(baseUrl + "/TextSticker/Wish/", "");
                            }
                            newfileName = newfileName.replace(".png", "");

                            // Compression has already run in this callback; only the disk write is
                            // moved to the background.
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
     * Returns the adapter's own list object, so changes made by the caller appear after the next
     * notify.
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
     * The list and the category are replaced together and every row is redrawn, since the category
     * changes each derived file name.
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
            // getAdapterPosition may be RecyclerView.NO_POSITION (-1) during removal or a pending
            // layout; the listener receives that value as is.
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
     * Writes one sticker's PNG bytes into the sticker folder off the main thread, returning null
     * on success or an Exception carrying the txt_image_not_Detacted string.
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
            // Null bytes give the failure Exception without any disk access.
            if (byteArrayImage != null) {
                File sdCardDirectory = new File(Environment.getExternalStorageDirectory().toString() + mContext.getString(R.string.app_folder_sticker));
                if (!sdCardDirectory.exists()) {
                    // The result of mkdirs is not checked; a failure appears only when the stream
                    // is opened.
                    sdCardDirectory.mkdirs();
                }

                File image = new File(sdCardDirectory, newfileName);
                try {
                    if (!image.exists()) {
                        image.createNewFile();
                    }

                    try (FileOutputStream fop = new FileOutputStream(image)) {
                        fop.write(byteArrayImage);
                    }
                } catch (Exception e) {
                    // Any creation or write error becomes the same message-only Exception, and the
                    // cause is dropped.
                    return new Exception(mContext.getString(R.string.txt_image_not_Detacted));
                }

            } else {
                return new Exception(mContext.getString(R.string.txt_image_not_Detacted));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            // The result is only handed to the superclass, so a failed save shows nothing to the
            // user.
            super.onPostExecute(e);

        }
    }
}
