/*
 * Shows PIP style icons from a list of PathModel entries in pip_style_item_row rows and marks the
 * row at selectedPos with a border. Glide loads each icon as a bitmap from its path string. When
 * that string is "offLine" in any letter case, Glide loads the integer from getPathInt instead. A
 * tap does not move the selection. It reports the tapped position and the current selectedPos to
 * the listener. The border moves only when setSelectedFirstPos, setSelectedPos or setMakingPos is
 * called.
 */
package com.welnovia.pipcamera.adpt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welnovia.pipcamera.R;
import com.welnovia.pipcamera.callBack.PIPStyleMakingClickListener;
import com.welnovia.pipcamera.container.PathModel;

import java.util.ArrayList;

public class PIPMakingStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Index of the row with a visible border. It starts at 0, so the first style is marked before
     * any call changes it.
     */
    public int selectedPos = 0;
    ArrayList<PathModel> arrIcon = new ArrayList<PathModel>();
    Context context;
    private PIPStyleMakingClickListener filterItemClickListener;
    private int rotateImage;

    public PIPMakingStyleAdapter(Context context, ArrayList<PathModel> arrIcon, PIPStyleMakingClickListener filterItemClickListener) {
        this.context = context;
        this.filterItemClickListener = filterItemClickListener;
        this.arrIcon = arrIcon;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_style_item_row, parent, false);
        return new CommonHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonHolder commonHolder = (CommonHolder) holder;

        commonHolder.mSelectedBorder.setVisibility(selectedPos == position ? View.VISIBLE : View.GONE);
        // The "offLine" marker switches the source from the string path to the int value, which
        // Glide loads as a resource id.
        if (!arrIcon.get(position).getPathString().equalsIgnoreCase("offLine")) {
            String path = arrIcon.get(position).getPathString();

            Glide.with(context).asBitmap().load(path).into(commonHolder.ivImage);
        } else {
            int path = arrIcon.get(position).getPathInt();
            Glide.with(context).asBitmap().load(Integer.valueOf(path)).into(commonHolder.ivImage);
        }
    }

    public void setSelectedFirstPos() {
        // If the selection was already 0, row 0 is notified twice and rebinds once more.
        int previousItem = selectedPos;
        selectedPos = 0;
        notifyItemChanged(previousItem);
        notifyItemChanged(selectedPos);
    }

    public void setSelectedPos(int position) {
        // Notifying the old and new rows rebinds just those two. Moving from 2 to 4 hides row 2's
        // border and shows row 4's.
        int previousItem = selectedPos;
        selectedPos = position;
        notifyItemChanged(previousItem);
        notifyItemChanged(selectedPos);
    }
    public void setMakingPos(int position,int mposition) {
        // Unlike setSelectedPos, the old row that gets refreshed is the one passed in, not the
        // stored selectedPos. For example, setMakingPos(2, 5) rebinds rows 2 and 5 only.
        selectedPos = mposition;
        notifyItemChanged(position);
        notifyItemChanged(selectedPos);
    }

    @Override
    public int getItemCount() {
        return arrIcon.size();
    }

    class CommonHolder extends RecyclerView.ViewHolder {
        TextView mSelectedBorder;
        ImageView ivImage;
        TextView tvFilterName;

        CommonHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.img_filter);
            tvFilterName = itemView.findViewById(R.id.tv_filter);
            mSelectedBorder = itemView.findViewById(R.id.selectedBorder);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener receives the selection as it was before this tap, because
                    // nothing here changes selectedPos.
                    filterItemClickListener.onFilterClicked(getAdapterPosition(), selectedPos);
                }
            });
        }
    }
}
