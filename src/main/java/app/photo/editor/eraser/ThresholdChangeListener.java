package app.photo.editor.eraser;

import android.widget.SeekBar;

import com.pelmeza.photoeditorlite.eraser.StickerEraseActivity;

/** The auto tool's threshold bar: how far a colour may be from the touched one to be cleared. */
public class ThresholdChangeListener implements SeekBar.OnSeekBarChangeListener {

    private final StickerEraseActivity activity;

    public ThresholdChangeListener(StickerEraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The largest difference allowed in each of red, green and blue. At 30, a touch on
        // 100,100,100 also clears 130,70,100 but not 131,100,100.
        activity.editorView.setThreshold(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
