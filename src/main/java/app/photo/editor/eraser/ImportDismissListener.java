package app.photo.editor.eraser;

import android.content.DialogInterface;

import com.pelmeza.photoeditorlite.eraser.StickerEraseActivity;

/** Once the import dialog closes: the history listener goes on the editor, and the eraser is the tool. */
public class ImportDismissListener implements DialogInterface.OnDismissListener {

    private final StickerEraseActivity activity;

    public ImportDismissListener(StickerEraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // editorView exists here because ImageImportTask sets it before dismissing the dialog.
        activity.editorView.undoRedoListener = new HistoryListener(activity);
        activity.activateEraserTool();
    }
}
