/*
 * Binds the home grid cells from HomeActivity's static imageKeys and filledPositions. Each cell
 * loads the drawable whose name equals its key, shows the done mark when its position is finished,
 * and forwards taps by position to the listener. The adapter holds no data of its own, so changes
 * to those statics appear only when the grid rebinds.
 */
package com.valvabex.coloringpuzzlenow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvabex.coloringpuzzlenow.HomeActivity;

import low.poly.art.coloring.puzzle.now.R;

/**
 * The home grid: one cell per HomeActivity.imageKeys entry, showing the drawable named after the
 * key, with the "Done" mark where HomeActivity.filledPositions holds the position.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ImageClickListener listener;

    public interface ImageClickListener {
        void onImageClick(int position);
    }

    public ImageGridAdapter(ImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // getIdentifier looks the drawable up by name at run time, so each key must match a
        // drawable resource name exactly.
        Context context = holder.itemView.getContext();
        ((ImageView) holder.itemView.findViewById(R.id.iv_thumb)).setImageResource(
                context.getResources().getIdentifier(HomeActivity.imageKeys[position], "drawable", context.getPackageName()));
        // Visibility is set both ways because a recycled cell keeps the mark from its previous
        // position.
        holder.itemView.findViewById(R.id.tv_done).setVisibility(
                HomeActivity.filledPositions.contains(position) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return HomeActivity.imageKeys.length;
    }
}
