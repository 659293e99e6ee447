/*
 * Passes the bar's progress unchanged as the brush size, which EditorView uses as stroke width in
 * bitmap pixels, and shows the number.
 */
package app.photo.editor.eraser;

import android.widget.SeekBar;

import com.pelmeza.photoeditorlite.eraser.StickerEraseActivity;

/** The brush size bar: the eraser and restore stroke width, shown beside it. */
public class BrushSizeChangeListener implements SeekBar.OnSeekBarChangeListener {

    private final StickerEraseActivity activity;

    public BrushSizeChangeListener(StickerEraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for programmatic changes too, since fromUser is ignored, so the editor view must
        // exist before the bar moves.
        activity.editorView.setBrushSize(progress);
        activity.brushSizeText.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
