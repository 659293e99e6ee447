/*
 * Paints a stroked circle centred in the view whenever shown() is true, at the radius last given
 * to setShapeRadiusRatio; subclasses change only shown() to decide when it appears.
 */
package com.pelmeza.photoeditorlite.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The brush preview: a circle of the brush's radius in the middle of the view. */
public class BlurBrushView extends View {

    public static class BrushState {
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public final BrushState brushState = new BrushState();
    public boolean showCircle;
    private float radius;

    public BlurBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushState.paint.setColor(Color.WHITE);
        brushState.paint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp wide, so on a density-3 screen it is 6 px.
        brushState.paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setShapeRadiusRatio(float radius) {
        // Only stores the value and does not invalidate, so the circle takes its new size on the
        // next redraw.
        this.radius = radius;
    }

    /** Whether the circle is drawn. */
    protected boolean shown() {
        return showCircle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shown()) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, brushState.paint);
        }
    }
}
