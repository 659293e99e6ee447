/*
 * Builds one item per colour of the splash_colors resource array and shows each as a swatch,
 * highlighting the row at selectedIndex. A tap records its position, rebinds all rows to move the
 * highlight, hands the item to the listener, then marks it applied.
 */
package com.editor.core.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeza.photoeditorlite.R;

/** The splash tint colours, from the splash_colors array. A pick selects it and calls the listener. */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    public interface OnFilterSelectedListener {
        void onFilterSelected(FilterItem filterItem);
    }

    public static class FilterItem {
        public final int color;
        /** Whether the tint was picked before. */
        public boolean applied;

        public FilterItem(int color) {
            this.color = color;
        }
    }

    /**
     * Starts at 0, so the first colour shows as picked before any tap.
     */
    public int selectedIndex;
    private final FilterItem[] items;
    private final OnFilterSelectedListener listener;

    public ColorAdapter(Context context, OnFilterSelectedListener listener) {
        this.listener = listener;
        // The typed array is read into plain items once and then recycled, so no resource handle
        // outlives the constructor.
        TypedArray colors = context.getResources().obtainTypedArray(R.array.splash_colors);
        items = new FilterItem[colors.length()];
        for (int i = 0; i < items.length; i++) {
            items[i] = new FilterItem(colors.getColor(i, 0));
        }
        colors.recycle();
    }

    public class ColorHolder extends RecyclerView.ViewHolder {
        public final View swatch;

        public ColorHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.viewColor);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIndex = getAdapterPosition();
                    notifyDataSetChanged();
                    FilterItem item = items[selectedIndex];
                    listener.onFilterSelected(item);
                    // Set after the listener call, so the listener sees false the first time an
                    // item is picked and true on later picks.
                    item.applied = true;
                }
            });
        }
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        holder.swatch.setBackgroundColor(items[position].color);
        if (position == selectedIndex) {
            holder.itemView.setBackgroundResource(R.drawable.select_round);
        } else {
            // Clears the highlight left on a recycled holder.
            holder.itemView.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
