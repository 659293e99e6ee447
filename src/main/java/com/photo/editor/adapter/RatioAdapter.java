/*
 * Binds a fixed table of width:height pairs to text items, highlighting the selected one. A tap
 * records its position, rebinds every item and hands a new c.k.a.a_2 built from that pair to
 * cropListener.
 */
package com.photo.editor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeza.photoeditorlite.R;

/** The crop ratios in a horizontal list: free (10:10) and fixed ones. A pick calls cropListener. */
public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioHolder> {

    public interface RatioListener {
        void onCropChanged(c.k.a.a_2 cropRatio);
    }

    /**
     * Position 0 shows the free-ratio string instead of its numbers.
     */
    private static final int[][] RATIOS = {{10, 10}, {1, 1}, {4, 3}, {3, 4}, {16, 9}, {9, 16}};

    public RatioListener cropListener;
    /**
     * Starts at 0, so the first item shows as selected before any tap.
     */
    private int selectedIndex;

    public class RatioHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public RatioHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // cropListener must be set before any item is tapped, since it is called
                    // without a check.
                    selectedIndex = getAdapterPosition();
                    // Rebinding every item moves the highlight from the old choice to the new one.
                    notifyDataSetChanged();
                    int[] ratio = RATIOS[selectedIndex];
                    cropListener.onCropChanged(new c.k.a.a_2(ratio[0], ratio[1]));
                }
            });
        }
    }

    @Override
    public RatioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatioHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(RatioHolder holder, int position) {
        int[] ratio = RATIOS[position];
        holder.label.setText(position == 0 ? holder.label.getContext().getString(R.string.ratio_free) : ratio[0] + ":" + ratio[1]);
        boolean selected = position == selectedIndex;
        if (selected) {
            holder.label.setBackgroundResource(R.drawable.select_round);
        } else {
            holder.label.setBackground(null);
        }
        // The selected label turns black on its highlight background, and the others stay white.
        holder.label.setTextColor(holder.label.getContext().getColor(selected ? R.color.black : R.color.white));
    }

    @Override
    public int getItemCount() {
        return RATIOS.length;
    }
}
