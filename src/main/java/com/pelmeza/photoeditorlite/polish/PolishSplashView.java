package com.pelmeza.photoeditorlite.polish;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.pelmeza.photoeditorlite.layout.SplashLayout;

/**
 * The splash screen's photo: shows the gray working copy, and strokes of radius brushRadius and
 * opacity brushOpacity paint from splashBitmap into resultBitmap: the original in colour mode, a
 * gray or tinted copy otherwise.
 */
public class PolishSplashView extends PolishBrushView {

    public Bitmap splashBitmap;
    /** 0 while the brush draws. */
    public int drawMode;
    /** -1 the original, -2 the gray copy, otherwise the tint colour. */
    public int selectedColor = -1;
    public float brushRadius = 30;
    public int brushOpacity = 255;

    public PolishSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float radius() {
        return brushRadius;
    }

    @Override
    protected boolean painting() {
        return drawMode == 0;
    }

    /** Drops every stroke: the result is the gray working copy again. */
    public void resetDrawing() {
        // A copy, so strokes never change workingBitmap and a reset can start from it again.
        resultBitmap = SplashLayout.workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A source already picked is kept; only the first call falls back to the original.
        if (splashBitmap == null) {
            splashBitmap = SplashLayout.originalBitmap;
        }
        updateSplashBitmap();
        updateBrush();
        calculateOffset();
    }

    /** Strokes paint from splashBitmap from now on. */
    public void updateSplashBitmap() {
        setPaintSource(splashBitmap);
    }

    public void refresh() {
        invalidate();
    }

    public void updateBrush() {
        // The alpha scales the shader's pixels: 128 paints roughly half of the source over the
        // result.
        brushPaint.setAlpha(brushOpacity);
        invalidate();
    }

    public void applyScale() {
        calculateOffset();
    }

    public void fitToView() {
        // Back to zoom 1, the bitmap fitted and centred in the view.
        scale = 1.0f;
        calculateOffset();
    }
}
