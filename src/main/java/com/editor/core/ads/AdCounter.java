package com.editor.core.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one ad cadence counter that every screen shares, persisted in SharedPreferences. The
 * screens read it, reset and bump the in-memory field, and save it back; the eraser uses the
 * names getClickCount, saveClickCount and clickCount for the same counter. Reading or saving puts
 * the stored value into both fields, so they always mirror storage.
 */
public class AdCounter {

    public static int count;
    public static int clickCount;

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("ad_counter", Context.MODE_PRIVATE);
    }

    public static int getCount(Context context) {
        // Both fields take the stored value, which is 0 before anything is saved.
        count = clickCount = preferences(context).getInt("count", 0);
        return count;
    }

    public static void saveCount(Context context, int value) {
        count = clickCount = value;
        // The fields change at once; apply writes the preference in the background.
        preferences(context).edit().putInt("count", value).apply();
    }

    public static int getClickCount(Context context) {
        return getCount(context);
    }

    public static void saveClickCount(Context context, int value) {
        saveCount(context, value);
    }
}
