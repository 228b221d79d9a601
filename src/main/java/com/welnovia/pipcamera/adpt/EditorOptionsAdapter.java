/*
 * Shows a list of OptionListDataModel entries and passes taps back through CustomClickListener.
 * From each model only the name, the icon and the divider flag are read. The selected and enabled
 * values play no part in how a row is drawn here.
 */
package com.welnovia.pipcamera.adpt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovia.pipcamera.R;
import com.welnovia.pipcamera.callBack.CustomClickListener;
import com.welnovia.pipcamera.container.OptionListDataModel;

import java.util.ArrayList;

/**
 * A row of editor options, each an icon over its name. An option whose model asks for a divider
 * gets a line after it. A tap reports the row view and its position.
 */
public class EditorOptionsAdapter extends RecyclerView.Adapter<EditorOptionsAdapter.ViewHolder> {

    /**
     * The caller's list; its size is the row count.
     */
    ArrayList<OptionListDataModel> optionDataModelArrayList;
    Context context;
    CustomClickListener listener;

    public EditorOptionsAdapter(Context context, ArrayList<OptionListDataModel> optionDataModelArrayList, CustomClickListener listener) {
        this.context = context;
        this.optionDataModelArrayList = optionDataModelArrayList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_editor_option, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OptionListDataModel model = optionDataModelArrayList.get(position);
        holder.tvOption.setText(model.getOptionName());
        holder.ivOption.setImageResource(model.getIcon());
        // Set in both directions, because recycled rows keep their last visibility.
        holder.viewDivider.setVisibility(model.isDivider() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return optionDataModelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivOption;
        TextView tvOption;
        View viewDivider;

        public ViewHolder(final View itemView) {
            super(itemView);
            ivOption = itemView.findViewById(R.id.iv_option);
            tvOption = itemView.findViewById(R.id.tv_option);
            viewDivider = itemView.findViewById(R.id.view_divider);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is called with no null check, so the constructor must receive a
                    // non-null one; the position is read when the tap happens.
                    listener.onItemClick(itemView, getAdapterPosition());
                }
            });
        }
    }
}
