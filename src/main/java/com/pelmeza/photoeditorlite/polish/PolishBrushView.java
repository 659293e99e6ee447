package com.pelmeza.photoeditorlite.polish;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows resultBitmap centred in the view at the zoom scale, and paints finger strokes into it from
 * a source bitmap of the same size, as the blur and splash brushes do. The brush radius is given
 * in view pixels at zoom 1.
 */
public abstract class PolishBrushView extends View {

    public Bitmap resultBitmap;
    public float scale = 1.0f;
    protected final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Bitmap pixels to view pixels at zoom 1, and where the bitmap's corner sits. */
    private float fitScale = 1.0f, offsetX, offsetY;
    private float lastX, lastY;

    public PolishBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** The brush radius in view pixels at zoom 1. */
    protected abstract float radius();

    /** Whether a finger stroke paints now. */
    protected abstract boolean painting();

    /** Strokes copy the pixels of source. */
    protected void setPaintSource(Bitmap source) {
        // A null source keeps whatever shader was set before.
        if (source != null) {
            // With no transform on either side, source pixel (x, y) lands on result pixel (x, y),
            // which is why both must be the same size; CLAMP repeats edge pixels past the border.
            brushPaint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    /** Centres resultBitmap in the view at the current zoom. */
    public void calculateOffset() {
        // Skipped before layout; onSizeChanged runs it again once the size is known.
        if (resultBitmap == null || getWidth() == 0) {
            return;
        }
        // View 1080x1920, bitmap 2160x1440, zoom 1: fitScale = min(0.5, 1.33) = 0.5, offsetX =
        // (1080 - 1080) / 2 = 0, offsetY = (1920 - 720) / 2 = 600.
        fitScale = Math.min((float) getWidth() / resultBitmap.getWidth(), (float) getHeight() / resultBitmap.getHeight());
        offsetX = (getWidth() - resultBitmap.getWidth() * fitScale * scale) / 2;
        offsetY = (getHeight() - resultBitmap.getHeight() * fitScale * scale) / 2;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateOffset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (resultBitmap != null) {
            canvas.translate(offsetX, offsetY);
            canvas.scale(fitScale * scale, fitScale * scale);
            canvas.drawBitmap(resultBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the first touch means the view gets no further events of that
        // gesture.
        if (resultBitmap == null || !painting()) {
            return false;
        }
        // The inverse of onDraw's translate and scale: view point to bitmap pixel.
        float x = (event.getX() - offsetX) / (fitScale * scale);
        float y = (event.getY() - offsetY) / (fitScale * scale);
        // A new stroke starts at the touch point instead of joining the previous stroke.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        // The diameter in bitmap pixels; radius() is in view pixels at zoom 1, and onDraw
        // multiplies by fitScale.
        brushPaint.setStrokeWidth(2 * radius() / fitScale);
        new Canvas(resultBitmap).drawLine(lastX, lastY, x, y, brushPaint);
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
