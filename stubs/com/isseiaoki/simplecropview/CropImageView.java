/*
 * Imitates the crop view library: it keeps a bitmap and a crop frame in the bitmap's own pixels,
 * and lets touch drag the frame or its corners. It rotates by building a new bitmap and crops with
 * Bitmap.createBitmap.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for the crop view library: shows the bitmap with a crop frame that the user moves
 * (drag inside it) and sizes (drag a corner), free or at a fixed ratio; rotates the image; crops
 * it for real. The frame is kept in the bitmap's own pixels.
 */
public class CropImageView extends ImageView {

    /** Crop modes: the frame is free. */
    public enum CropMode { FREE }

    /** Rotations of the image by a quarter turn, clockwise or back. */
    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private Bitmap bitmap;
    private final RectF frame = new RectF();
    /** The fixed ratio, or 0 for a free frame. */
    private int ratioX, ratioY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The dragged corner (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right), 4 the whole frame. */
    private int dragged = -1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        resetFrame();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /**
     * The mode argument is ignored: any call clears the ratio and frames the whole image, unlike
     * the library, where each CropMode value gives its own frame.
     */
    public void setCropMode(CropMode mode) {
        ratioX = ratioY = 0;
        resetFrame();
    }

    /** A fixed-ratio frame of x to y. */
    public void setCustomRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        resetFrame();
    }

    public void rotateImage(RotateDegrees rotation) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    public Bitmap getCroppedBitmap() {
        Rect rect = new Rect();
        frame.round(rect);
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    /** The largest frame of the ratio, centred, or the whole image when free. */
    private void resetFrame() {
        if (bitmap != null) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            if (ratioX > 0) {
                float unit = Math.min(width / ratioX, height / ratioY);
                float frameWidth = unit * ratioX;
                float frameHeight = unit * ratioY;
                frame.set((width - frameWidth) / 2, (height - frameHeight) / 2, (width + frameWidth) / 2, (height + frameHeight) / 2);
            } else {
                frame.set(0, 0, width, height);
            }
        }
        invalidate();
    }

    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    private float offsetX() {
        return (getWidth() - bitmap.getWidth() * scale()) / 2;
    }

    private float offsetY() {
        return (getHeight() - bitmap.getHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float scale = scale();
        canvas.save();
        canvas.translate(offsetX(), offsetY());
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, bitmap.getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, bitmap.getWidth(), bitmap.getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, bitmap.getWidth(), frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 / scale);
        canvas.drawRect(frame, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float scale = scale();
        float x = Math.max(0, Math.min(bitmap.getWidth(), (event.getX() - offsetX()) / scale));
        float y = Math.max(0, Math.min(bitmap.getHeight(), (event.getY() - offsetY()) / scale));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = 24 * getResources().getDisplayMetrics().density / scale;
                dragged = frame.contains(x, y) ? 4 : -1;
                for (int corner = 0; corner < 4; corner++) {
                    if (Math.abs(cornerX(corner) - x) < reach && Math.abs(cornerY(corner) - y) < reach) {
                        dragged = corner;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged == 4) {
                    float dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, x - lastX));
                    float dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                } else if (dragged >= 0) {
                    resizeTo(x, y);
                }
                invalidate();
                break;
            default:
                dragged = -1;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private float cornerX(int corner) {
        return (corner & 1) == 0 ? frame.left : frame.right;
    }

    private float cornerY(int corner) {
        return (corner & 2) == 0 ? frame.top : frame.bottom;
    }

    /** Moves the dragged corner to x, y, keeping the opposite corner and the ratio. */
    private void resizeTo(float x, float y) {
        float anchorX = cornerX(dragged ^ 1);
        float anchorY = cornerY(dragged ^ 2);
        float width = Math.max(16, Math.abs(x - anchorX));
        float height = Math.max(16, Math.abs(y - anchorY));
        if (ratioX > 0) {
            float unit = Math.min(width / ratioX, height / ratioY);
            width = unit * ratioX;
            height = unit * ratioY;
        }
        float left = (dragged & 1) == 0 ? anchorX - width : anchorX;
        float top = (dragged & 2) == 0 ? anchorY - height : anchorY;
        frame.set(left, top, left + width, top + height);
    }
}
