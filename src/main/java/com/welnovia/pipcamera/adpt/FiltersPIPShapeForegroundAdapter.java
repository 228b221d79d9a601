/*
 * Binds a list of filter thumbnails, each a bitmap and a name, into filter_item_row rows and keeps
 * one selected row whose index is held in selectedPos. onBindViewHolder shows the border only
 * where the position matches selectedPos and rotates each image by the fixed rotateImage angle. A
 * tap updates selectedPos, rebinds the previous and the tapped row, and passes that item's filter
 * to the listener. setSelectedFirstPos resets the selection to the first row.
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

public class FiltersPIPShapeForegroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Because this starts at 0, row 0 shows its border as soon as the list is first bound. Any
     * direct write from outside needs a matching notify call before it shows on screen.
     */
    public int selectedPos = 0;
    private List<ThumbnailItem> filterModelList;
    private FilterItemPIPShapeClickListener filterItemClickListener;
    private int rotateImage;

    public FiltersPIPShapeForegroundAdapter(List<ThumbnailItem> filterModelList, int rotateImage, FilterItemPIPShapeClickListener filterItemClickListener) {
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
        // Every row gets the same rotation in degrees. The text view is not rotated.
        commonHolder.mIvImage.setRotation(rotateImage);
        commonHolder.mIvImage.setImageBitmap(filterModel.image);
        commonHolder.mTvFilterName.setText(filterModel.filterName);
    }

    public void setSelectedFirstPos() {
        // Notifying only the old and new positions rebinds two rows instead of the whole list.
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

                    // Example: moving from row 2 to row 6 rebinds rows 2 and 6 before the listener
                    // runs, so the border has already moved when the filter is applied.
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
