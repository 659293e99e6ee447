package app.photo.editor.eraser;

import app.photo.editor.eraser.view.EditorView;

import com.pelmeza.photoeditorlite.eraser.StickerEraseActivity;

/** Enables the undo and redo buttons while there is a step to undo or redo. */
public class HistoryListener implements EditorView.EditorViewListener {

    private final StickerEraseActivity activity;

    public HistoryListener(StickerEraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUndoChanged(boolean enabled, int count) {
        // count is not used; addStep always enables undo and disables redo.
        activity.undoButton.setEnabled(enabled);
    }

    @Override
    public void onRedoChanged(boolean enabled, int count) {
        activity.redoButton.setEnabled(enabled);
    }
}
