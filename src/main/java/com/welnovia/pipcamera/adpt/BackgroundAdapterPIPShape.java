/*
 * Binds one background choice per entry of arrBack, and two positions have fixed meanings: the
 * first entry shows its own picture with the gallery label, and the second is drawn from the
 * original bitmap. A tap reports only the adapter position to CustomItemClickListenerPIPShape, so
 * the receiver decides what positions 0, 1 and the rest mean.
 */
package com.welnovia.pipcamera.adpt;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovia.pipcamera.R;
import com.welnovia.pipcamera.callBack.CustomItemClickListenerPIPShape;

import java.util.ArrayList;

/**
 * Background choices: position 0 opens the gallery, position 1 is the original photo (drawn from
 * the given bitmap), the rest are the list's backgrounds. A tap reports the row's position.
 */
public class BackgroundAdapterPIPShape extends RecyclerView.Adapter<BackgroundAdapterPIPShape.ViewHolder> {

    /**
     * Drawable ids. The list's size sets the row count, so it must hold entries at 0 and 1 too,
     * and the id at index 1 is never drawn.
     */
    ArrayList<Integer> arrBack;
    Context context;
    Bitmap original;
    CustomItemClickListenerPIPShape listener;

    public BackgroundAdapterPIPShape(Context context, ArrayList<Integer> arrBack, Bitmap original, CustomItemClickListenerPIPShape listener) {
        this.context = context;
        this.arrBack = arrBack;
        this.original = original;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_background_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position 0 still uses arrBack's own picture; only position 1 comes from the bitmap.
        if (position == 1) {
            holder.ivBackground.setImageBitmap(original);
        } else {
            holder.ivBackground.setImageResource(arrBack.get(position));
        }
        // The two special entries carry a word; the backgrounds show only their picture.
        if (position == 0) {
            holder.tvBackground.setText(context.getString(R.string.txt_gallery));
            holder.tvBackground.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            holder.tvBackground.setText(context.getString(R.string.txt_editor_original));
            holder.tvBackground.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly because rows are recycled, and a row that once showed a label
            // would otherwise keep it.
            holder.tvBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return arrBack.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivBackground;
        TextView tvBackground;

        public ViewHolder(final View itemView) {
            super(itemView);
            ivBackground = itemView.findViewById(R.id.iv_background);
            tvBackground = itemView.findViewById(R.id.tv_background);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it follows the current data rather
                    // than the data at binding; during a layout change it can be NO_POSITION (-1).
                    listener.onItemClick(itemView, getAdapterPosition());
                }
            });
        }
    }
}
