package com.pelmeza.photoeditorlite.polish;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.pelmeza.photoeditorlite.layout.BlurLayout;

/**
 * The blur screen's photo: shows the original, and strokes of radius brushRatio paint from
 * currentBitmap into resultBitmap: the blurred copy in blur mode, the original in eraser mode.
 */
public class PolishBlurView extends PolishBrushView {

    public Bitmap currentBitmap;
    /** 0 while the brush draws. */
    public int dMode;
    /** The blur radius, 1 to 25. */
    public int dRadius = 10;
    public float brushRatio = 30;

    public PolishBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float radius() {
        return brushRatio;
    }

    @Override
    protected boolean painting() {
        return dMode == 0;
    }

    /** Drops every stroke: the result is the original again, painted on from the current bitmap. */
    public void clear() {
        // A fresh mutable copy takes the strokes, so originalBitmap is not drawn on.
        resultBitmap = BlurLayout.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A source already picked (blurred or original) is kept; only the first call falls back to
        // the blurred bitmap.
        if (currentBitmap == null) {
            currentBitmap = BlurLayout.blurredBitmap;
        }
        apply();
        calculateOffset();
    }

    /** Strokes paint from currentBitmap from now on. */
    public void apply() {
        setPaintSource(currentBitmap);
    }

    /** The brush keeps its on-screen size, the size bar's value plus 10, at the current zoom. */
    public void setBrushRatio() {
        // Size 20 at zoom 2: (20 + 10) / 2 = 15, drawn at zoom 2 as 30 view pixels. Call this
        // again after every zoom change.
        brushRatio = (BlurLayout.sizeSeekBar.getProgress() + 10) / scale;
    }

    public void refresh() {
        invalidate();
    }

    public void redraw() {
        invalidate();
    }
}
