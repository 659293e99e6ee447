package com.ui.util.helper;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Colour and list helpers shared by the screens. */
public class ColorUtils {

    /** Tints an icon with a colour resource. */
    public static void setTint(Context context, int colorId, ImageView imageView) {
        // colorId is a colour resource id, which is resolved here; it is not a colour value.
        imageView.setColorFilter(ContextCompat.getColor(context, colorId));
    }

    /** Gives the list a linear layout of the orientation (0 horizontal, 1 vertical). */
    public static void setupRecyclerView(int orientation, boolean reverseLayout, RecyclerView recyclerView) {
        // 0 and 1 are LinearLayoutManager.HORIZONTAL and VERTICAL.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), orientation, reverseLayout));
    }
}
