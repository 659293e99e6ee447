package com.pelmeza.photoeditorlite.layout;

import android.graphics.Bitmap;

/** The sticker eraser's cut-out for the Wing screen, which is not part of this project. */
public class WingLayout {
    /**
     * Static: one bitmap shared across screens, null until assigned.
     */
    public static Bitmap q;
}
