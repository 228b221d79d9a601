/*
 * Shows PIP shape icons from a list of PathModel entries and keeps one selected row, whose index
 * is in selectedPos and whose border is visible. Glide loads each icon as a bitmap from its path
 * string. For entries marked "offLine", it loads their integer value instead. A tap moves the
 * selection itself, rebinding the previous and the tapped row, and then reports the tapped
 * position to the listener. setSelectedFirstPos and setSelectedPos let a caller move the selection
 * in the same way.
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
import com.welnovia.pipcamera.callBack.PIPShapeClickListener;
import com.welnovia.pipcamera.container.PathModel;

import java.util.ArrayList;

public class PIPShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts at 0, so the first shape shows its border before any tap.
     */
    public int selectedPos = 0;
    ArrayList<PathModel> arrIcon = new ArrayList<PathModel>();
    Context context;
    private PIPShapeClickListener filterItemClickListener;
    private int rotateImage;

    public PIPShapeAdapter(Context context, ArrayList<PathModel> arrIcon, PIPShapeClickListener filterItemClickListener) {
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
        // Any letter case of "offLine" selects the integer, which Glide treats as a resource id.
        // Other strings are loaded as given.
        if (!arrIcon.get(position).getPathString().equalsIgnoreCase("offLine")) {
            String path = arrIcon.get(position).getPathString();

            Glide.with(context).asBitmap().load(path).into(commonHolder.ivImage);
        } else {
            int path = arrIcon.get(position).getPathInt();
            Glide.with(context).asBitmap().load(Integer.valueOf(path)).into(commonHolder.ivImage);
        }
    }

    public void setSelectedFirstPos() {
        int previousItem = selectedPos;
        selectedPos = 0;
        notifyItemChanged(previousItem);
        notifyItemChanged(selectedPos);
    }

    /**
     * No bounds check is made here. The position should lie in 0 to getItemCount() - 1 for a
     * border to appear on a row.
     */
    public void setSelectedPos(int position) {
        int previousItem = selectedPos;
        selectedPos = position;
        notifyItemChanged(previousItem);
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

                    // Example: with row 1 selected, tapping row 4 sets selectedPos to 4 and
                    // rebinds rows 1 and 4, so the border has moved before the listener runs.
                    int previousItem = selectedPos;
                    selectedPos = getAdapterPosition();
                    notifyItemChanged(previousItem);
                    notifyItemChanged(selectedPos);

                    filterItemClickListener.onFilterClicked(getAdapterPosition());
                }
            });
        }
    }
}
