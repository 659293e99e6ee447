/*
 * Robolectric tests of the blur screen, each opened from an editor started on a 40 by 30 photo.
 * The tests stroke the blur view, press the screen's buttons, or drive its seek bars through the
 * listener methods. They then read the result from static fields of BlurLayout or, after saving,
 * from the editor's photo once the screen's result is handed back to it. At x = 5 the asserts
 * expect red on row 14 and green on row 15, so a stroke there shows up as the two colours mixing.
 */
package com.pelmeza.photoeditorlite.layout;

import static com.pelmeza.photoeditorlite.EditorActivityTest.startEditor;
import static com.pelmeza.photoeditorlite.EditorActivityTest.openScreen;
import static com.pelmeza.photoeditorlite.EditorActivityTest.strokeMiddle;
import static com.pelmeza.photoeditorlite.Start.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.editor.core.ads.AdCounter;
import com.pelmeza.photoeditorlite.R;
import com.pelmeza.photoeditorlite.activities.EditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BlurLayoutTest {

    private EditorActivity editor;

    /**
     * Keeps the editor in a field so that a test can later hand the blur screen's result back to
     * it.
     */
    private BlurLayout openBlur() throws Exception {
        editor = startEditor(40, 30);
        return openScreen(editor, R.id.toolBlur, BlurLayout.class);
    }

    @Test
    public void blurStrokeGoesBackToTheEditor() throws Exception {
        BlurLayout blur = openBlur();
        strokeMiddle(BlurLayout.blurView);
        AdCounter.saveCount(blur, 1);
        blur.findViewById(R.id.imageViewSaveBlur).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(blur).getResultCode());
        // Robolectric does not deliver activity results by itself, so this passes the blur
        // screen's result intent to the editor as the answer to the activity it started.
        shadowOf(editor).receiveResult(shadowOf(editor).peekNextStartedActivity(), Activity.RESULT_OK, shadowOf(blur).getResultIntent());

        Bitmap photo = editor.photoEditorView.source;
        assertEquals(40, photo.getWidth());
        // along the stroke the halves' colours run into each other
        assertNotEquals(Color.GREEN, photo.getPixel(5, 15));
        assertNotEquals(Color.RED, photo.getPixel(5, 14));
        // away from it the photo is as it was, even on the border of the left and right halves
        assertEquals(Color.BLUE, photo.getPixel(20, 2));
        assertEquals(Color.YELLOW, photo.getPixel(20, 28));
    }

    @Test
    public void eraserStrokeBringsTheOriginalBack() throws Exception {
        BlurLayout blur = openBlur();
        strokeMiddle(BlurLayout.blurView);
        assertNotEquals(Color.GREEN, BlurLayout.blurView.resultBitmap.getPixel(5, 15));
        AdCounter.saveCount(blur, 1);
        blur.findViewById(R.id.relativeLayoutEraser).performClick();
        strokeMiddle(BlurLayout.blurView);
        assertEquals(Color.GREEN, BlurLayout.blurView.resultBitmap.getPixel(5, 15));
        assertEquals(Color.RED, BlurLayout.blurView.resultBitmap.getPixel(5, 14));
    }

    @Test
    public void sizeBarGivesProgressPlusTenOverTheZoom() throws Exception {
        BlurLayout blur = openBlur();
        // Worked case: with zoom 2 and progress 40 the brush is (40 + 10) / 2 = 25. After the fit
        // button the same progress gives 50 = (40 + 10) / 1, so fit is expected to bring the zoom
        // back to 1.
        BlurLayout.blurView.scale = 2;
        BlurLayout.sizeSeekBar.setProgress(40);
        assertEquals(25, BlurLayout.blurView.brushRatio, 0.001);
        AdCounter.saveCount(blur, 1);
        blur.findViewById(R.id.relativeLayoutFit).performClick();
        assertEquals(50, BlurLayout.blurView.brushRatio, 0.001);
    }

    @Test
    public void blurBarAsksBeforeItReblursAndClearsTheStrokes() throws Exception {
        BlurLayout blur = openBlur();
        int oldProgress = BlurLayout.blurSeekBar.getProgress();
        // Progress 2 gives a radius of 3, progress plus one, straight away, while the warning only
        // comes once the touch stops.
        blur.onStartTrackingTouch(BlurLayout.blurSeekBar);
        BlurLayout.blurSeekBar.setProgress(2);
        assertEquals(3, BlurLayout.blurView.dRadius);
        blur.onStopTrackingTouch(BlurLayout.blurSeekBar);
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Declining the warning puts both the bar and the radius back to their values from before
        // the drag.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(oldProgress, BlurLayout.blurSeekBar.getProgress());
        assertEquals(oldProgress + 1, BlurLayout.blurView.dRadius);

        strokeMiddle(BlurLayout.blurView);
        // The old reference is kept so the identity check below proves that accepting replaced the
        // blurred bitmap with a new object.
        Bitmap blurred = BlurLayout.blurredBitmap;
        blur.onStartTrackingTouch(BlurLayout.blurSeekBar);
        BlurLayout.blurSeekBar.setProgress(2);
        blur.onStopTrackingTouch(BlurLayout.blurSeekBar);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(blurred != BlurLayout.blurredBitmap);
        // a smaller radius mixes less far: five pixels above the border stays red
        assertEquals(Color.RED, BlurLayout.blurredBitmap.getPixel(5, 9));
        assertNotEquals(Color.RED, BlurLayout.blurredBitmap.getPixel(5, 14));
        // Accepting also drops the strokes, so the result is back to the original green at (5,
        // 15).
        assertEquals(Color.GREEN, BlurLayout.blurView.resultBitmap.getPixel(5, 15));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsLoadedForBlurring() throws Exception {
        BlurLayout blur = openBlur();
        // A 20 by 10 PNG is written into the app's external pictures folder, and imagePath is set
        // to it directly.
        File photo = new File(blur.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "taken.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        blur.imagePath = photo.getPath();
        // The data intent is null, so the photo has to come from imagePath; the width of 20 is
        // checked on both the original and the view's bitmap.
        blur.onActivityResult(2, Activity.RESULT_OK, null);
        settle();
        assertEquals(20, BlurLayout.originalBitmap.getWidth());
        assertEquals(20, BlurLayout.blurView.currentBitmap.getWidth());
    }
}
