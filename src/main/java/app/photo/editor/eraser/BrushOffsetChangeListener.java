/*
 * Uses the same progress-to-offset mapping as the auto tool's bar; only the text view that shows
 * the value differs.
 */
package app.photo.editor.eraser;

import android.widget.TextView;

import com.pelmeza.photoeditorlite.eraser.StickerEraseActivity;

/** The eraser and restore tools' offset bar. */
public class BrushOffsetChangeListener extends OffsetChangeListener {

    public BrushOffsetChangeListener(StickerEraseActivity activity) {
        super(activity);
    }

    @Override
    protected TextView text() {
        return activity.brushOffsetText;
    }
}
