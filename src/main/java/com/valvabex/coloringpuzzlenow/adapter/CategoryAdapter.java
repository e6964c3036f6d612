/*
 * Feeds the fixed bottom-bar labels to a RecyclerView as padded TextViews and reports each tap by
 * position to the listener given at construction. Per the tests, the listener maps position 0 to
 * MyWork, 1 to sharing, 2 to rating, 3 to the privacy page and 4 to more apps, so reordering
 * ENTRIES changes what each word does.
 */
package com.valvabex.coloringpuzzlenow.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The home screen's bottom bar: one word per entry, in the order HomeActivity.onItemClick expects.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String[] ENTRIES = {"My Work", "Share", "Rate", "Privacy", "More Apps"};
    private final CategoryClickListener listener;

    public interface CategoryClickListener {
        void onItemClick(CategoryAdapter adapter, int position);
    }

    public CategoryAdapter(CategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView entry = new TextView(parent.getContext());
        entry.setPadding(32, 32, 32, 32);
        return new RecyclerView.ViewHolder(entry) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((TextView) holder.itemView).setText(ENTRIES[position]);
        // The listener captures the bound position; since the entries never change, it stays right
        // for recycled views.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(CategoryAdapter.this, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ENTRIES.length;
    }
}
