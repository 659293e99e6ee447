/*
 * Robolectric tests drive the sticker eraser on a 40 x 30 quadrants image passed in through the
 * static cachedBitmap, then read the saved result from NeonLayout.q at the input's size. The touch
 * helpers turn image pixels into view coordinates using the static canvasWidth and canvasHeight
 * and a 42-pixel offset, so they work only after the import has set those values. Clicks store a
 * click count of 1 so no ad waits, and one test makes the gate due to check that undo and redo
 * each step once after their ad. The other tests cover manual, auto and lasso erasing, restore,
 * the background cycle and the warning shown before import.
 */
package com.pelmeza.photoeditorlite.eraser;

import static com.pelmeza.photoeditorlite.EditorActivityTest.clickWithTheAdDue;
import static com.pelmeza.photoeditorlite.EditorActivityTest.quadrants;
import static com.pelmeza.photoeditorlite.EditorActivityTest.stroke;
import static com.pelmeza.photoeditorlite.Start.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.photo.editor.eraser.view.EditorView;

import com.editor.core.ads.AdCounter;
import com.pelmeza.photoeditorlite.R;
import com.pelmeza.photoeditorlite.layout.NeonLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StickerEraseActivityTest {

    /** Hands a 40 x 30 quadrants image over as the opener does and starts the eraser. */
    private static StickerEraseActivity startEraser(boolean waitForImport) throws Exception {
        // The image is handed over through a static field, which has to be set before the activity
        // is built.
        StickerEraseActivity.cachedBitmap = quadrants(40, 30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerEraseActivity.class);
        intent.putExtra("openFrom", "openFromNeon");
        StickerEraseActivity eraser = Robolectric.buildActivity(StickerEraseActivity.class, intent).setup().get();
        // Skipping the settle leaves the import unfinished, which the warning test needs.
        if (waitForImport) {
            settle();
        }
        return eraser;
    }

    private static void click(StickerEraseActivity eraser, int id) throws Exception {
        AdCounter.saveClickCount(eraser, 1);
        eraser.findViewById(id).performClick();
        settle();
    }

    /** A stroke across the image along its row y of 30, in the editor's own pixels. */
    private static void strokeRow(EditorView view, int y) {
        // The pixel centre y + 0.5 is scaled by canvasHeight / 30 and shifted by 42; with a
        // canvasHeight of 300, row 15 lands at 42 + 155 = 197.
        float viewY = 42 + StickerEraseActivity.canvasHeight * (y + 0.5f) / 30;
        stroke(view, 0, viewY, view.getWidth(), viewY);
    }

    /** A tap on the image at x, y of its 40 x 30 pixels. */
    private static void tap(EditorView view, int x, int y) {
        // The x coordinate uses the same mapping, scaled by canvasWidth / 40.
        float viewX = 42 + StickerEraseActivity.canvasWidth * (x + 0.5f) / 40;
        float viewY = 42 + StickerEraseActivity.canvasHeight * (y + 0.5f) / 30;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, viewX, viewY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, viewX, viewY, 0));
    }

    /** The image as saved: the edits at the size of the input. */
    private static Bitmap save(StickerEraseActivity eraser) throws Exception {
        click(eraser, R.id.save_image_btn);
        // Saving leaves its result in NeonLayout.q, which is read here once the click has settled.
        return NeonLayout.q;
    }

    @Test
    public void erasedStrokeIsTransparentInTheNamedLayout() throws Exception {
        StickerEraseActivity eraser = startEraser(true);
        strokeRow(eraser.editorView, 15);
        Bitmap cut = save(eraser);
        assertEquals(40, cut.getWidth());
        assertEquals(30, cut.getHeight());
        // Row 15 is crossed from end to end, so both of its sides turn fully transparent, while
        // rows 2 and 28 keep their colours.
        assertEquals(0, Color.alpha(cut.getPixel(5, 15)));
        assertEquals(0, Color.alpha(cut.getPixel(35, 15)));
        assertEquals(Color.RED, cut.getPixel(5, 2));
        assertEquals(Color.YELLOW, cut.getPixel(35, 28));
        assertTrue(eraser.isFinishing());
    }

    @Test
    public void autoClearsTheTouchedColourUpToItsEdge() throws Exception {
        StickerEraseActivity eraser = startEraser(true);
        click(eraser, R.id.relativeLayoutAuto);
        // Pixel (5, 5) is red, and the red quadrant spans columns 0-19 and rows 0-14, so (18, 13)
        // is cleared while blue (22, 5) and green (5, 17) stay.
        tap(eraser.editorView, 5, 5);
        Bitmap cut = save(eraser);
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
        assertEquals(0, Color.alpha(cut.getPixel(18, 13)));
        assertEquals(Color.BLUE, cut.getPixel(22, 5));
        assertEquals(Color.GREEN, cut.getPixel(5, 17));
    }

    /** A lasso around the top half of the image, drawn in the extract tool. */
    private static void lassoTopHalf(StickerEraseActivity eraser) {
        EditorView view = eraser.editorView;
        float top = 42 + 1;
        // The lower edge sits 2 pixels above the middle so the lasso stays inside the red and blue
        // top half.
        float bottom = 42 + StickerEraseActivity.canvasHeight / 2f - 2;
        float left = 42 + 1;
        float right = 42 + StickerEraseActivity.canvasWidth - 1;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, left, top, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, right, top, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, right, bottom, 0));
        // Lifting the finger at the bottom left closes the four-point outline.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, left, bottom, 0));
    }

    @Test
    public void lassoKeepsItsInsideOrItsOutside() throws Exception {
        StickerEraseActivity eraser = startEraser(true);
        click(eraser, R.id.relativeLayoutExtract);
        lassoTopHalf(eraser);
        click(eraser, R.id.inside_cut_lay);
        // getFinalBitmap is in view coordinates, with the image starting at 42, unlike the saved
        // result.
        Bitmap inside = eraser.editorView.getFinalBitmap();
        // Undo drops the inside cut so that the outside cut starts again from the whole image.
        click(eraser, R.id.imageViewUndo);
        lassoTopHalf(eraser);
        click(eraser, R.id.outside_cut_lay);
        Bitmap cut = save(eraser);

        int middleX = 42 + StickerEraseActivity.canvasWidth / 4;
        // The inside cut keeps the top: red at a quarter of the width and height, transparent at
        // three quarters of the height.
        assertEquals(Color.RED, inside.getPixel(middleX, 42 + StickerEraseActivity.canvasHeight / 4));
        assertEquals(0, Color.alpha(inside.getPixel(middleX, 42 + StickerEraseActivity.canvasHeight * 3 / 4)));
        // The outside cut clears the top half at (10, 7) and keeps green at (10, 22).
        assertEquals(0, Color.alpha(cut.getPixel(10, 7)));
        assertEquals(Color.GREEN, cut.getPixel(10, 22));
    }

    @Test
    public void undoThenRedoAndRestore() throws Exception {
        StickerEraseActivity eraser = startEraser(true);
        assertFalse(eraser.undoButton.isEnabled());
        strokeRow(eraser.editorView, 15);
        assertTrue(eraser.undoButton.isEnabled());
        click(eraser, R.id.imageViewUndo);
        // Undoing the only step sets currentIndex to -1 and turns the undo button off.
        assertEquals(-1, eraser.editorView.currentIndex);
        assertFalse(eraser.undoButton.isEnabled());
        assertTrue(eraser.redoButton.isEnabled());
        // This is a view row just below the middle of the image, where the green quarter lies.
        int middle = 42 + StickerEraseActivity.canvasHeight / 2 + 5;
        assertEquals(Color.GREEN, eraser.editorView.getFinalBitmap().getPixel(50, middle));
        click(eraser, R.id.imageViewRedo);
        // Redo puts the row 15 stroke back, and this point lies under it.
        assertEquals(0, Color.alpha(eraser.editorView.getFinalBitmap().getPixel(50, middle)));
        assertFalse(eraser.redoButton.isEnabled());

        // In restore mode the same stroke brings the original colours back over the erased row:
        // (5, 15) is in the green bottom left and (35, 15) in the yellow bottom right.
        click(eraser, R.id.relativeLayoutRestore);
        strokeRow(eraser.editorView, 15);
        Bitmap cut = save(eraser);
        assertEquals(Color.GREEN, cut.getPixel(5, 15));
        assertEquals(Color.YELLOW, cut.getPixel(35, 15));
    }

    @Test
    public void undoAndRedoWaitForTheAdTheyWereDueAndStepOnce() throws Exception {
        StickerEraseActivity eraser = startEraser(true);
        strokeRow(eraser.editorView, 5);
        strokeRow(eraser.editorView, 15);
        // Two strokes leave currentIndex at 1, the second step.
        assertEquals(1, eraser.editorView.currentIndex);
        assertNotNull(eraser.interstitialAd);
        clickWithTheAdDue(eraser.findViewById(R.id.imageViewUndo));
        // The due undo steps once, to 0; the plain undo then reaches -1, and the due redo steps
        // once, back to 0.
        assertEquals(0, eraser.editorView.currentIndex);
        click(eraser, R.id.imageViewUndo);
        clickWithTheAdDue(eraser.findViewById(R.id.imageViewRedo));
        assertEquals(0, eraser.editorView.currentIndex);
    }

    @Test
    public void backgroundCyclesThroughItsSixImages() throws Exception {
        StickerEraseActivity eraser = startEraser(true);
        // Each click moves the static backgroundIndex on by one through 1 to 6 and wraps from 6
        // back to 1; the first expected value of 2 means the index starts at 1.
        int[] order = {2, 3, 4, 5, 6, 1, 2};
        for (int index : order) {
            click(eraser, R.id.relativeLayoutBackground);
            assertEquals(index, StickerEraseActivity.backgroundIndex);
        }
        // index 2 shows tbg1, the dark gray one
        Bitmap cover = ((android.graphics.drawable.BitmapDrawable) eraser.backgroundCover.getDrawable()).getBitmap();
        assertEquals(Color.rgb(40, 40, 40), cover.getPixel(0, 0));
    }

    @Test
    public void buttonsWarnUntilTheImageIsImported() throws Exception {
        StickerEraseActivity eraser = startEraser(false);
        // Before the import finishes, save only shows the import warning: the editor view is still
        // null and the activity stays open.
        eraser.findViewById(R.id.save_image_btn).performClick();
        assertEquals(eraser.getString(R.string.import_img_warning), ShadowToast.getTextOfLatestToast());
        assertNull(eraser.editorView);
        assertFalse(eraser.isFinishing());
    }
}
