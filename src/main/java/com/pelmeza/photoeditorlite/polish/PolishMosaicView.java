/*
 * Draws the bitmap into an offscreen layer scaled to the view and replays each stored path over it
 * with a DST_OUT paint, so only the bitmap's pixels are removed. onMeasure sizes the view to the
 * bitmap's aspect ratio. onTouchEvent builds one path per finger stroke, shows it live, and files
 * it with a copy of erasePaint when the finger lifts. A new stroke empties the redo list.
 */
package com.pelmeza.photoeditorlite.polish;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.adapter.MosaicAdapter;
import app.drawing.MosaicDrawing;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the source stretched over the view; each finger stroke with erasePaint cuts the source
 * away, so the mosaic background under the view shows through. The strokes are kept, in view
 * coordinates, for the render; undo and redo move them to and from a redo list.
 */
public class PolishMosaicView extends View {

    /**
     * Finished strokes in drawing order; each carries the copy of erasePaint taken when its finger
     * lifted.
     */
    public final List<MosaicDrawing.MosaicStroke> strokes = new ArrayList<>();
    /**
     * Strokes taken off by undo, the last one undone at the end, so redo restores them in reverse
     * order.
     */
    private final List<MosaicDrawing.MosaicStroke> redoStrokes = new ArrayList<>();
    public final Paint erasePaint = new Paint();
    public final Paint drawPaint = new Paint();
    public Path currentPath = new Path();
    public boolean drawing;
    public int brushSize;
    public MosaicAdapter.MosaicItem mosaicItem;
    private Bitmap bitmap;

    public PolishMosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before setStrokeWidth below, which reads brushSize, so the eraser starts 30 px
        // wide.
        setBrushBitmapSize(30);
        erasePaint.setAntiAlias(true);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(brushSize);
        // DST_OUT clears the destination wherever the stroke is opaque instead of painting colour.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The view's measured size depends on the bitmap's aspect ratio, so onMeasure has to run
        // again.
        requestLayout();
        invalidate();
    }

    public void setMosaicItem(MosaicAdapter.MosaicItem mosaicItem) {
        this.mosaicItem = mosaicItem;
    }

    public void setBrushBitmapSize(int size) {
        brushSize = size;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!redoStrokes.isEmpty()) {
            strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            invalidate();
        }
    }

    /** Keeps the source's aspect ratio inside the space given. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (bitmap != null && width > 0 && height > 0) {
            // Example: a 1000x500 space and a 400x400 bitmap give scale min(2.5, 1.25) = 1.25, so
            // the view measures 500x500.
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            width = Math.round(bitmap.getWidth() * scale);
            height = Math.round(bitmap.getHeight() * scale);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // The layer keeps DST_OUT to the bitmap drawn inside it, so the strokes clear only the
        // photo and the content behind the view shows through the gaps.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawBitmap(bitmap, null, new RectF(0, 0, getWidth(), getHeight()), null);
        for (MosaicDrawing.MosaicStroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        // The stroke in progress is drawn live so the cut shows before the finger lifts.
        if (drawing) {
            canvas.drawPath(currentPath, erasePaint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(x, y);
                drawing = true;
                // Starting a new stroke drops the redo history, so undone strokes cannot come back
                // once new work begins.
                redoStrokes.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                currentPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                currentPath.lineTo(x, y);
                strokes.add(new MosaicDrawing.MosaicStroke(currentPath, new Paint(erasePaint)));
                currentPath = new Path();
                drawing = false;
                break;
            // Other actions are not consumed and cause no redraw.
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
