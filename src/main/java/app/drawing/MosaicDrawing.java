package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;

/** What the mosaic brush has drawn. */
public class MosaicDrawing {

    /** One finger stroke, in view coordinates, with the paint it was drawn with. */
    public static class MosaicStroke {
        public final Path path;
        public final Paint paint;

        /**
         * Keeps the given Path and Paint objects themselves, so later changes to either show in
         * this stroke.
         */
        public MosaicStroke(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }
}
