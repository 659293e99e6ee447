/*
 * Takes the static cachedBitmap as the original image and scales it to fit the main layout less a
 * margin on each side. It then draws the image centred on a transparent bitmap that includes the
 * margin, and adds an EditorView for that bitmap on the UI thread. The main layout must already be
 * laid out, because its size sets the scale.
 */
package app.photo.editor.eraser;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import app.graphics.image.util.ImageUtils;
import app.photo.editor.eraser.view.EditorView;

import com.pelmeza.photoeditorlite.eraser.StickerEraseActivity;

/**
 * Imports the handed image: fits it into the main layout inside a 42dp margin, which saveImage
 * strips again, puts the EditorView on it into the layout, then closes the progress dialog.
 */
public class ImageImportTask implements Runnable {

    private final StickerEraseActivity activity;
    private final ProgressDialog progressDialog;

    public ImageImportTask(StickerEraseActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        Bitmap image = StickerEraseActivity.cachedBitmap;
        activity.originalBitmap = image;
        int margin = ImageUtils.dpToPx(activity, 42f);
        // The smaller ratio keeps the whole image inside. For example, a 2000x1000 image in a
        // 1080x1800 layout with an 84 px margin gets min(912/2000, 1632/1000) = 0.456, so 912x456.
        float scale = Math.min((float) (activity.mainLayout.getWidth() - 2 * margin) / image.getWidth(),
                (float) (activity.mainLayout.getHeight() - 2 * margin) / image.getHeight());
        // At least 1 px, since createBitmap rejects zero or negative sizes, which a layout
        // narrower than two margins would give.
        StickerEraseActivity.canvasWidth = Math.max(1, Math.round(image.getWidth() * scale));
        StickerEraseActivity.canvasHeight = Math.max(1, Math.round(image.getHeight() * scale));
        final Bitmap canvasBitmap = Bitmap.createBitmap(StickerEraseActivity.canvasWidth + 2 * margin,
                StickerEraseActivity.canvasHeight + 2 * margin, Bitmap.Config.ARGB_8888);
        new Canvas(canvasBitmap).drawBitmap(image, null, new Rect(margin, margin,
                margin + StickerEraseActivity.canvasWidth, margin + StickerEraseActivity.canvasHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        // View creation and layout changes go through runOnUiThread, so run can be handed to a
        // worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.editorView = new EditorView(activity, canvasBitmap);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(canvasBitmap.getWidth(), canvasBitmap.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                activity.mainLayout.addView(activity.editorView, params);
                progressDialog.dismiss();
            }
        });
    }
}
