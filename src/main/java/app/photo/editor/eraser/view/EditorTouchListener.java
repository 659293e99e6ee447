/*
 * Moves and scales the touched view through its translation and scale properties; lastX, lastY and
 * lastSpan carry values from the previous event between calls.
 */
package app.photo.editor.eraser.view;

import android.view.MotionEvent;
import android.view.View;

/** The zoom tool: one finger drags the view, two fingers pinch it larger or smaller. */
public class EditorTouchListener implements View.OnTouchListener {

    private float lastX, lastY, lastSpan;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Raw screen coordinates, since coordinates relative to the view would shift as the view
        // itself moves.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    // Scales by the change in finger distance, clamped to 0.5 to 8: at scale 1, a
                    // span going from 100 to 150 px gives 1.5.
                    float scale = Math.max(0.5f, Math.min(8f, view.getScaleX() * span / lastSpan));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    lastSpan = span;
                } else {
                    view.setTranslationX(view.getTranslationX() + x - lastX);
                    view.setTranslationY(view.getTranslationY() + y - lastY);
                }
                break;
            default:
        }
        // Updated after every event, including the first touch, so the next one-finger move
        // measures from where the finger was.
        lastX = x;
        lastY = y;
        return true;
    }

    /** The distance between the first two fingers, on the screen. */
    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getRawX(0) - event.getRawX(1), event.getRawY(0) - event.getRawY(1));
    }
}
