package app.photo.editor.eraser;

import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmeza.photoeditorlite.eraser.StickerEraseActivity;

/** The auto tool's offset bar: progress 0 to 300 is an offset of -150 to 150, shown beside it. */
public class OffsetChangeListener implements SeekBar.OnSeekBarChangeListener {

    protected final StickerEraseActivity activity;

    public OffsetChangeListener(StickerEraseActivity activity) {
        this.activity = activity;
    }

    /** The text view that shows this bar's offset. */
    protected TextView text() {
        return activity.offsetText;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A positive offset makes the editor act that many view pixels above the finger. Progress
        // 200 gives 50 px above, and progress 100 gives 50 px below.
        activity.editorView.setOffset(progress - 150);
        text().setText(String.valueOf(progress - 150));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
