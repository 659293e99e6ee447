package com.editor.core.data;

import android.graphics.Bitmap;

/** The bitmap handed from the editor to a tool screen and back. */
public class BitmapHolder {
    /**
     * One static slot; setting it replaces whatever the other screen left there.
     */
    public static Bitmap bitmap;
}
