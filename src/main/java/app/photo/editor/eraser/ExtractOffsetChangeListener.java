/*
 * Reuses the auto tool's offset mapping, progress minus 150, but writes the value into the extract
 * tool's text view.
 */
package app.photo.editor.eraser;

import android.widget.TextView;

import com.pelmeza.photoeditorlite.eraser.StickerEraseActivity;

/** The extract tool's offset bar. */
public class ExtractOffsetChangeListener extends OffsetChangeListener {

    public ExtractOffsetChangeListener(StickerEraseActivity activity) {
        super(activity);
    }

    @Override
    protected TextView text() {
        return activity.extractOffsetText;
    }
}
