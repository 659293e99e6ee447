package com.pelmeza.photoeditorlite.draw;

import android.content.Context;
import android.util.AttributeSet;

/** The splash brush preview: the blur screen's circle, hidden until hideShape is cleared. */
public class SplashBrushView extends BlurBrushView {

    public boolean hideShape = true;
    /**
     * The same object as brushState, under the name the splash screen uses.
     */
    public final BrushState shape = brushState;

    public SplashBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean shown() {
        // Starts hidden, since hideShape starts true.
        return !hideShape;
    }
}
