/*
 * Binds a list of filter thumbnails, each a bitmap and a name, into filter_item_row rows and
 * tracks one selected row by index in selectedPos. Binding shows the selection border only on the
 * row whose position equals selectedPos. Every thumbnail is turned by the same rotateImage angle
 * given at construction. A tap moves selectedPos, rebinds the old and new rows, then hands the
 * tapped item's filter to the click listener. setSelectedFirstPos moves the selection back to row
 * 0 in the same way.
 */
package com.welnovia.pipcamera.adpt;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovia.pipcamera.R;
import com.welnovia.pipcamera.callBack.FilterItemPIPShapeClickListener;
import com.zomato.photofilters.utils.ThumbnailItem;

import java.util.List;

public class FiltersBackgroundPIPShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Index of the row that draws its border. It starts at 0, so the first thumbnail is marked
     * before any tap. The field is public, so a caller that writes it directly must also notify
     * the adapter before the border redraws.
     */
    public int selectedPos = 0;
    private List<ThumbnailItem> filterModelList;
    private FilterItemPIPShapeClickListener filterItemClickListener;
    private int rotateImage;

    public FiltersBackgroundPIPShapeAdapter(List<ThumbnailItem> filterModelList, int rotateImage, FilterItemPIPShapeClickListener filterItemClickListener) {
        this.filterModelList = filterModelList;
        this.filterItemClickListener = filterItemClickListener;
        this.rotateImage = rotateImage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item_row, parent, false);
        return new CommonHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonHolder commonHolder = (CommonHolder) holder;
        ThumbnailItem filterModel = filterModelList.get(position);
        commonHolder.mSelectedBorder.setVisibility(selectedPos == position ? View.VISIBLE : View.GONE);
        // The angle is in degrees, as View.setRotation takes it, and turns only the image view,
        // not the name below it.
        commonHolder.mIvImage.setRotation(rotateImage);
        commonHolder.mIvImage.setImageBitmap(filterModel.image);
        commonHolder.mTvFilterName.setText(filterModel.filterName);
    }

    public void setSelectedFirstPos() {
        // If the selection was already 0, row 0 is notified twice and simply rebinds.
        int previousItem = selectedPos;
        selectedPos = 0;
        notifyItemChanged(previousItem);
        notifyItemChanged(selectedPos);
    }

    @Override
    public int getItemCount() {
        return filterModelList.size();
    }

    class CommonHolder extends RecyclerView.ViewHolder {
        TextView mSelectedBorder;
        ImageView mIvImage;
        TextView mTvFilterName;

        CommonHolder(View itemView) {
            super(itemView);
            mIvImage = itemView.findViewById(R.id.img_filter);
            mTvFilterName = itemView.findViewById(R.id.tv_filter);
            mSelectedBorder = itemView.findViewById(R.id.selectedBorder);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Example: with row 3 selected, tapping row 5 sets selectedPos to 5 and
                    // rebinds rows 3 and 5, which hides one border and shows the other.
                    int previousItem = selectedPos;
                    selectedPos = getAdapterPosition();
                    // rebind to remove selected border
                    notifyItemChanged(previousItem);
                    notifyItemChanged(selectedPos);

                    filterItemClickListener.onFilterClicked(filterModelList.get(getAdapterPosition()).filter);
                }
            });
        }
    }
}
