/*
 * Fills a list with saved photos, loaded by path through Glide, and mixes in native ad rows at
 * entries whose string is "null". The view type is chosen per position: 1, an ad row, only when
 * SupportedClass.checkConnection passes and the entry equals "null" in any letter case, and 2, a
 * photo row, otherwise. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * switches on the holder's type. It either fills the ad from the NativeAd given at construction or
 * loads the photo. Taps on photo rows go to an optional ItemClickListener with the adapter
 * position, which indexes the same list, placeholders included.
 */
package com.welnovia.pipcamera.adpt;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welnovia.pipcamera.R;
import com.welnovia.pipcamera.utility.SupportedClass;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyPIPShapePhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private ItemClickListener mClickListener;
    /**
     * Holds one string per row. Placeholder entries take a row too, so list indexes and row
     * positions stay equal.
     */
    private ArrayList<String> myPhotosFileList;
    /**
     * This may be null or not yet loaded. Each ad row checks it at bind time and shows its empty
     * view instead.
     */
    private NativeAd mAd = null;


    public MyPIPShapePhotosAdapter(Context context, ArrayList<String> myPhotosFileList, NativeAd mAd) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.myPhotosFileList = myPhotosFileList;
        this.mAd = mAd;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType value comes from getItemViewType: 1 builds an ad holder, and any other
        // value builds a photo holder.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_layout_app, parent, false);
            return new AdViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_photos, parent, false);
            return new PhotoViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 1: {
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                // This is checked on every bind, so an ad that finishes loading after the list
                // appears is shown the next time its row is rebound.
                if (mAd != null && mAd.isAdLoaded()) {
                    adViewHolder.bindView(mAd);
                } else {
                    adViewHolder.bindView(null);
                }
                break;
            }
            case 2: {
                PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
                // Glide decodes the file off the main thread at the row's size. If it cannot read
                // the path the image is cleared.
                Glide.with(mContext).load(myPhotosFileList.get(position)).into(photoHolder.ivMyPhotos);
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The connection is checked on each call. The same entry can therefore be typed as an ad
        // row while online and as a photo row when offline. In the offline case the placeholder
        // string is handed to Glide like any other path.
        if (SupportedClass.checkConnection(mContext)) {
            if (myPhotosFileList.get(position).equalsIgnoreCase("null")) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return 2;
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return myPhotosFileList.size();
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adViewLayout, adChoicesContainer, mNativeAdLayout;
        AdIconView mNativeAdIcon;
        TextView mNativeAdTitle;
        MediaView mNativeAdMedia;
        TextView mNativeAdSocialContext;
        TextView mNativeAdBody;
        Button mNativeAdCallToAction;
        View emptyView;

        AdViewHolder(View itemView) {
            super(itemView);
            adViewLayout = itemView.findViewById(R.id.adViewLayout);
            emptyView = itemView.findViewById(R.id.emptyView);
            mNativeAdLayout = itemView.findViewById(R.id.native_ad_layout);
            adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
            mNativeAdIcon = itemView.findViewById(R.id.native_ad_icon);
            mNativeAdTitle = itemView.findViewById(R.id.native_ad_title);
            mNativeAdMedia = itemView.findViewById(R.id.native_ad_media);
            mNativeAdSocialContext = itemView.findViewById(R.id.native_ad_social_context);
            mNativeAdBody = itemView.findViewById(R.id.native_ad_body);
            mNativeAdCallToAction = itemView.findViewById(R.id.native_ad_call_to_action);
        }

        public void bindView(NativeAd ad) {
            // A null ad hides the whole ad layout and shows emptyView, so a recycled ad holder
            // does not keep showing a previous ad's texts.
            if (ad == null) {
                emptyView.setVisibility(View.VISIBLE);
                adViewLayout.setVisibility(View.GONE);
            } else {
                adViewLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                // Create native UI using the ad metadata.
                mNativeAdTitle.setText(ad.getAdvertiserName());
                mNativeAdSocialContext.setText(ad.getAdSocialContext());
                mNativeAdBody.setText(ad.getAdBodyText());
                mNativeAdCallToAction.setText(ad.getAdCallToAction());


                ad.getAdIcon();
                // Add the AdChoices icon
                adChoicesContainer.removeAllViews();
                AdChoicesView adChoicesView = new AdChoicesView(mContext, ad, true);
                adChoicesContainer.addView(adChoicesView);

                // Only the title and the call-to-action button are passed as clickable views.
                List<View> clickable = new ArrayList<>();
                clickable.add(mNativeAdTitle);
                clickable.add(mNativeAdCallToAction);
                ad.registerViewForInteraction(adChoicesContainer, mNativeAdMedia, clickable);

                // Register the Title and CTA button to listen for clicks.
                ad.registerViewForInteraction(mNativeAdLayout, mNativeAdMedia, mNativeAdIcon, Arrays.asList(mNativeAdTitle, mNativeAdCallToAction));
            }
        }
    }

    // stores and recycles views as they are scrolled off screen
    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView ivMyPhotos;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivMyPhotos = itemView.findViewById(R.id.ivMyPhotos);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, the tap is ignored. The reported position counts placeholder
            // entries, so it can index myPhotosFileList directly.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // the position doubles as the item id
    @Override
    public long getItemId(int position) {
        return position;
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callback for clicks on photo rows
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
