/*
 * Turns an array of colour strings into swatches, parsing each string with Color.parseColor when
 * the row is bound. The click listener is optional and is set after construction.
 */
package com.welnovia.pipcamera.adpt;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnovia.pipcamera.R;

/**
 * One swatch per colour string ("#RRGGBB"). A tap reports the swatch's index in the array.
 */
public class ColorPalletAdapter extends RecyclerView.Adapter<ColorPalletAdapter.ViewHolder> {

    private String[] colorArray;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    public ColorPalletAdapter(Context context, String[] colorArray) {
        this.mInflater = LayoutInflater.from(context);
        this.colorArray = colorArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_color_pallet, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // parseColor throws on a string it cannot parse, so each array entry must be a valid
        // colour such as "#FF0000".
        holder.viewColor.setBackgroundColor(Color.parseColor(colorArray[position]));
    }

    @Override
    public int getItemCount() {
        return colorArray.length;
    }

    /**
     * Until this is called, taps are dropped by the null check in onClick.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View viewColor;

        ViewHolder(View itemView) {
            super(itemView);
            viewColor = itemView.findViewById(R.id.view_color);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // Rows map one to one onto colorArray, so the position reported is the array
                // index.
                mClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
