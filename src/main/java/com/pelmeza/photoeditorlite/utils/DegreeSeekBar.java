/*
 * Draws a tick scale that slides under a fixed centre value. Each integer from minDegrees to
 * maxDegrees sits spacing pixels from the next, shifted by the unsettled drag offset, and
 * multiples of 10 get a label. A drag adds to offset until it spans whole spacings, then moves
 * currentDegrees by that many steps, clamped to the range, and reports real changes to the
 * listener. Changing the range clamps the current value again.
 */
package com.pelmeza.photoeditorlite.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal scale with the current value in the centre. Dragging moves the scale within the
 * range set, and each change of value goes to the ScrollingListener.
 */
public class DegreeSeekBar extends View {

    public interface ScrollingListener {
        void onScroll(int value);

        void onScrollStart();

        void onScrollEnd();
    }

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The distance between two values on the scale. */
    private final float spacing;
    /**
     * minDegrees starts at 0, so a new bar covers 0 to 100.
     */
    private int minDegrees, maxDegrees = 100;
    private int currentDegrees;
    private float offset;
    private float lastX;
    private ScrollingListener scrollingListener;

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Ticks stand 8 dp apart, which is 24 px on a density-3 screen.
        spacing = 8 * density;
        pointPaint.setColor(Color.WHITE);
        pointPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setColor(Color.YELLOW);
        centerTextPaint.setTextSize(14 * density);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPointColor(int color) {
        pointPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextPaint.setColor(color);
        invalidate();
    }

    public void setDegreeRange(int min, int max) {
        minDegrees = min;
        maxDegrees = max;
        // Re-applies the current value so it falls inside the new range; for example 50 becomes 30
        // when the range changes to -30..30.
        setCurrentDegrees(currentDegrees);
    }

    public void setCurrentDegrees(int degrees) {
        // If min is above max the result is always minDegrees.
        currentDegrees = Math.max(minDegrees, Math.min(maxDegrees, degrees));
        invalidate();
    }

    public void setScrollingListener(ScrollingListener scrollingListener) {
        this.scrollingListener = scrollingListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float pointY = getHeight() * 0.7f;
        for (int value = minDegrees; value <= maxDegrees; value++) {
            // A tick's place is its distance from the centre value in spacings plus the unsettled
            // drag, so the scale slides smoothly between whole steps.
            float x = centerX + (value - currentDegrees) * spacing + offset;
            // Ticks past either edge are skipped, and the centre value is left to the larger label
            // drawn after the loop.
            if (x < 0 || x > getWidth() || value == currentDegrees) {
                continue;
            }
            canvas.drawPoint(x, pointY, pointPaint);
            if (value % 10 == 0) {
                canvas.drawText(String.valueOf(value), x, pointY - spacing, textPaint);
            }
        }
        // Moving the baseline down by a third of the text size roughly centres the digits on the
        // tick line.
        canvas.drawText(String.valueOf(currentDegrees), centerX, pointY + centerTextPaint.getTextSize() / 3, centerTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                offset = 0;
                if (scrollingListener != null) {
                    scrollingListener.onScrollStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // dragging the scale left brings higher values to the centre
                offset += event.getX() - lastX;
                lastX = event.getX();
                // The cast truncates toward zero: with spacing 24, a drag of -50 px gives 2 steps
                // and leaves offset -2, while +30 px gives -1 and leaves 6; smaller drags move
                // nothing yet.
                int steps = (int) (-offset / spacing);
                if (steps != 0) {
                    offset += steps * spacing;
                    int degrees = currentDegrees;
                    setCurrentDegrees(currentDegrees + steps);
                    // The listener hears only real changes, so dragging past either end, where
                    // clamping holds the value, sends nothing.
                    if (currentDegrees != degrees && scrollingListener != null) {
                        scrollingListener.onScroll(currentDegrees);
                    }
                }
                break;
            // Up, cancel and any other action end the drag and drop the unsettled offset, so the
            // scale snaps back onto the current value.
            default:
                offset = 0;
                if (scrollingListener != null) {
                    scrollingListener.onScrollEnd();
                }
        }
        invalidate();
        return true;
    }
}
