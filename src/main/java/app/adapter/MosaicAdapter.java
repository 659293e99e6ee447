/*
 * Shows a fixed list of two mosaic styles, each an icon with a label, and highlights one. The
 * items and labels arrays are matched by index. A tap stores the row's position in selectedIndex,
 * rebinds every row so only that one keeps the highlight, and passes the tapped item to the
 * listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeza.photoeditorlite.R;

/** The mosaic styles in a horizontal list: type 1 the blurred background, type 2 the 50-px cells. */
public class MosaicAdapter extends RecyclerView.Adapter<MosaicAdapter.MosaicHolder> {

    public interface MosaicItemListener {
        void onMosaicItemSelected(MosaicItem mosaicItem);
    }

    public static class MosaicItem {
        public final int icon;
        public final int type;

        /** x is a style parameter that the two built-in types leave at 0. */
        public MosaicItem(int icon, int x, int type) {
            this.icon = icon;
            this.type = type;
        }
    }

    private final MosaicItem[] items = {
            new MosaicItem(R.drawable.background_blur, 0, 1),
            new MosaicItem(R.drawable.ic_mosaic, 0, 2)
    };
    /**
     * Label string resources, read at the same position as items, so both arrays must keep the
     * same length and order.
     */
    private final int[] labels = {R.string.mosaic_blur, R.string.mosaic_cells};
    private final Context context;
    private final MosaicItemListener listener;
    /**
     * Position of the highlighted row; as an int field it starts at 0, so the blur style shows as
     * picked before any tap.
     */
    private int selectedIndex;

    public MosaicAdapter(Context context, MosaicItemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public class MosaicHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView label;

        public MosaicHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imageViewMosaicItem);
            label = itemView.findViewById(R.id.textViewMosaicItem);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIndex = getAdapterPosition();
                    // Rebinds all rows rather than just two, so the old highlight is cleared
                    // wherever it was.
                    notifyDataSetChanged();
                    listener.onMosaicItemSelected(items[selectedIndex]);
                }
            });
        }
    }

    @Override
    public MosaicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MosaicHolder(LayoutInflater.from(context).inflate(R.layout.item_mosaic, parent, false));
    }

    @Override
    public void onBindViewHolder(MosaicHolder holder, int position) {
        holder.icon.setImageResource(items[position].icon);
        holder.label.setText(labels[position]);
        // Black text on the select_round background of the picked row, white text on the others.
        holder.label.setTextColor(context.getColor(position == selectedIndex ? R.color.black : R.color.white));
        if (position == selectedIndex) {
            holder.itemView.setBackgroundResource(R.drawable.select_round);
        } else {
            // Rows are recycled, so a holder that once showed the highlight must have it removed
            // here.
            holder.itemView.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
