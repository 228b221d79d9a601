/*
 * Fills a RecyclerView with sticker category rows, each showing the label and icon of the
 * StickerItemParentModelPIPShape at that position. The constructor reads the display width once,
 * and every ViewHolder uses it to make its row one fifth of that width. A tapped row is reported
 * to the supplied listener with its layout position. notifyProgress swaps in a new list and
 * redraws all rows.
 */
package com.welnovia.pipcamera.adpt;

import android.app.Activity;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnovia.pipcamera.R;
import com.welnovia.pipcamera.callBack.CustomItemClickListenerPIPShape;
import com.welnovia.pipcamera.container.StickerItemParentModelPIPShape;

import java.util.ArrayList;

public class PIPShapeStickerCategoryListAdapterText extends RecyclerView.Adapter<PIPShapeStickerCategoryListAdapterText.ViewHolder> {

    ArrayList<StickerItemParentModelPIPShape> optionDataModelArrayList;
    Activity context;
    CustomItemClickListenerPIPShape listener;

    /**
     * Display width in pixels, read only in the constructor, so ViewHolders created after a
     * rotation still use the old width.
     */
    int width;

    public PIPShapeStickerCategoryListAdapterText(Activity context, ArrayList<StickerItemParentModelPIPShape> optionDataModelArrayList, CustomItemClickListenerPIPShape listener) {
        this.context = context;
        this.optionDataModelArrayList = optionDataModelArrayList;
        this.listener = listener;

        Display d = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        width = size.x;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_text_sticker_category, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The position indexes whatever list is current, which may be one passed later to
        // notifyProgress rather than the one given to the constructor.
        holder.tvSpecies.setText(optionDataModelArrayList.get(position).getParentText());
        holder.imgThumbnail.setImageDrawable(optionDataModelArrayList.get(position).getParentIcon());

    }
    /**
     * Stores the caller's list reference itself, then redraws every row, so later changes to that
     * list show on the next bind.
     */
    public void notifyProgress(ArrayList<StickerItemParentModelPIPShape> optionDataModelArrayList){

        this.optionDataModelArrayList = optionDataModelArrayList;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // The list given to the constructor or notifyProgress must not be null, or this call
        // throws.
        return optionDataModelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainLayout;
        public ImageView imgThumbnail;
        public TextView tvSpecies;
        RelativeLayout rel_main;

        public ViewHolder(View itemView) {
            super(itemView);

            mainLayout = itemView.findViewById(R.id.mainLayout);
            imgThumbnail = itemView.findViewById(R.id.img_thumbnail);
            tvSpecies = itemView.findViewById(R.id.tv_species);
            rel_main = itemView.findViewById(R.id.rel_main);

            // The cast requires mainLayout's parent in row_text_sticker_category to be a
            // RelativeLayout. Only the width is overridden: on a 1080-pixel-wide screen each row
            // is 1080 / 5 = 216 pixels, so five fit across.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
            int size = width / 5;
            layoutParams.width = size;
            mainLayout.setLayoutParams(layoutParams);

            // The label is made visible whatever the layout file sets.
            tvSpecies.setVisibility(View.VISIBLE);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Log.d("TAG", "clicked position:" + getLayoutPosition());
                    // The position is read at click time, so it is the row's current place in the
                    // layout, not the position it was bound at.
                    listener.onItemClick(itemView, getLayoutPosition());
                }
            });

        }
    }
}
