/*
 * Robolectric tests drive the mosaic dialog over a 120 x 100 quadrants photo, whose colours split
 * at column 60 and row 50. openMosaicWithCells opens the dialog and picks the style at list
 * position 1, which builds mosaicBitmap out of 50 px cells; strokes on mosaicView then paint those
 * cells into the photo on save. Clicks store an ad count of 1 so nothing waits. One test makes the
 * gate due and checks that each action runs after its ad and only once. A restart test checks that
 * the restored dialog still saves into the new editor.
 */
package app.crop;

import static com.pelmeza.photoeditorlite.EditorActivityTest.clickWithTheAdDue;
import static com.pelmeza.photoeditorlite.EditorActivityTest.restartAfterTheProcessDied;
import static com.pelmeza.photoeditorlite.EditorActivityTest.startEditor;
import static com.pelmeza.photoeditorlite.EditorActivityTest.stroke;
import static com.pelmeza.photoeditorlite.Start.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import app.drawing.MosaicDrawing;

import com.editor.core.ads.AdCounter;
import com.pelmeza.photoeditorlite.R;
import com.pelmeza.photoeditorlite.activities.EditorActivity;
import com.pelmeza.photoeditorlite.polish.PolishMosaicView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MosaicFragmentTest {

    private EditorActivity editor;

    /** Opens the mosaic on a 120 x 100 quadrants photo and picks the 50-px cells. */
    private MosaicFragment openMosaicWithCells() throws Exception {
        editor = startEditor(120, 100);
        editor.findViewById(R.id.toolMosaic).performClick();
        settle();
        MosaicFragment mosaic = (MosaicFragment) editor.getFragmentManager().findFragmentByTag("MosaicFragment");
        RecyclerView styles = mosaic.getView().findViewById(R.id.recyclerViewMoasic);
        // Position 1 is the style with 50 px cells, which the pixel checks below depend on.
        styles.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        return mosaic;
    }

    /** A stroke across the photo along its row 25. */
    private static void strokeRow25(PolishMosaicView view) {
        // Scaling by the view height maps photo row 25 onto the view at whatever size it was laid
        // out; for a view 400 high the stroke runs at y = 100.
        float y = view.getHeight() * 25f / 100;
        stroke(view, 0, y, view.getWidth(), y);
    }

    private void click(MosaicFragment mosaic, int id) throws Exception {
        AdCounter.saveCount(editor, 1);
        mosaic.getView().findViewById(id).performClick();
        settle();
    }

    @Test
    public void cellsShowWhereTheStrokeWent() throws Exception {
        MosaicFragment mosaic = openMosaicWithCells();
        strokeRow25(mosaic.mosaicView);
        click(mosaic, R.id.imageViewSaveMosaic);

        Bitmap photo = editor.photoEditorView.source;
        assertEquals(120, photo.getWidth());
        assertEquals(100, photo.getHeight());
        // the cell from 50 to 100 takes the red of its corner over the blue source
        assertEquals(Color.RED, photo.getPixel(80, 25));
        // away from the stroke the source stays
        assertEquals(Color.BLUE, photo.getPixel(80, 48));
        // Row 75 is out of the stroke's reach, so the bottom right keeps its yellow.
        assertEquals(Color.YELLOW, photo.getPixel(80, 75));
        assertFalse(mosaic.isAdded());
        assertEquals(1, editor.currentMode);
    }

    @Test
    public void cellsTakeTheirCornerColourAndTheLastOneIsClamped() throws Exception {
        MosaicFragment mosaic = openMosaicWithCells();
        Bitmap cells = mosaic.mosaicBitmap;
        assertEquals(120, cells.getWidth());
        // Cell columns run 0-50, 50-100 and 100-120, and rows 0-50 and 50-100. Each cell takes the
        // colour of its top-left pixel, so the cell at columns 50-100, rows 0-50 takes red from
        // (50, 0) even though its right part lies over blue, and the cell below it takes green
        // from (50, 50).
        assertEquals(Color.RED, cells.getPixel(99, 49));
        assertEquals(Color.GREEN, cells.getPixel(99, 50));
        // the third column spans 100 to 120 with the colour of pixel (100, 50)
        assertEquals(Color.BLUE, cells.getPixel(119, 0));
        assertEquals(Color.YELLOW, cells.getPixel(119, 99));
    }

    @Test
    public void undoThenRedoBringsTheStrokeBack() throws Exception {
        MosaicFragment mosaic = openMosaicWithCells();
        strokeRow25(mosaic.mosaicView);
        // The stroke object is kept so the test can check that redo restores that same object
        // rather than a copy.
        MosaicDrawing.MosaicStroke stroke = mosaic.mosaicView.strokes.get(0);
        click(mosaic, R.id.imageViewUndo);
        assertEquals(0, mosaic.mosaicView.strokes.size());
        click(mosaic, R.id.imageViewRedo);
        assertEquals(1, mosaic.mosaicView.strokes.size());
        assertSame(stroke, mosaic.mosaicView.strokes.get(0));
    }

    @Test
    public void seekBarSetsTheBrushToItsValuePlusFifteen() throws Exception {
        MosaicFragment mosaic = openMosaicWithCells();
        // The test assumes one bar unit per 8 dp of drag; the extra pixel carries the finger just
        // past the fifth unit.
        float step = 8 * mosaic.getResources().getDisplayMetrics().density;
        float x = mosaic.brushSeekBar.getWidth() / 2f;
        long time = SystemClock.uptimeMillis();
        mosaic.brushSeekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        mosaic.brushSeekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x - 5 * step - 1, 10, 0));
        mosaic.brushSeekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x - 5 * step - 1, 10, 0));
        // the bar started at 15 and moved five steps up
        assertEquals(35, mosaic.mosaicView.brushSize);
        // The erase paint width follows the brush size.
        assertEquals(35, mosaic.mosaicView.erasePaint.getStrokeWidth(), 0.001);
    }

    @Test
    public void actionsWaitForTheAdTheyWereDueAndRunOnce() throws Exception {
        editor = startEditor(120, 100);
        editor.findViewById(R.id.toolMosaic).performClick();
        settle();
        MosaicFragment mosaic = (MosaicFragment) editor.getFragmentManager().findFragmentByTag("MosaicFragment");
        assertNotNull(mosaic.interstitialAd);
        RecyclerView styles = mosaic.getView().findViewById(R.id.recyclerViewMoasic);
        // The stored count is still 0 here, so picking the style is due and the ad runs before the
        // cells are built.
        styles.findViewHolderForAdapterPosition(1).itemView.performClick();
        // the ad comes first: the cells are not there yet
        assertNotEquals(Color.RED, mosaic.mosaicBitmap.getPixel(99, 49));
        settle();
        assertEquals(1, AdCounter.getCount(editor));
        assertEquals(Color.RED, mosaic.mosaicBitmap.getPixel(99, 49));

        // Two strokes give the undo and redo below something to step through.
        strokeRow25(mosaic.mosaicView);
        strokeRow25(mosaic.mosaicView);
        clickWithTheAdDue(mosaic.getView().findViewById(R.id.imageViewUndo));
        // The due undo waits for its ad and removes only one of the two strokes.
        assertEquals(1, mosaic.mosaicView.strokes.size());
        clickWithTheAdDue(mosaic.getView().findViewById(R.id.imageViewUndo));
        // The second undo leaves no stroke, and the due redo brings back exactly one.
        clickWithTheAdDue(mosaic.getView().findViewById(R.id.imageViewRedo));
        assertEquals(1, mosaic.mosaicView.strokes.size());
        clickWithTheAdDue(mosaic.getView().findViewById(R.id.imageViewSaveMosaic));
        assertFalse(mosaic.isAdded());
        assertEquals(Color.RED, editor.photoEditorView.source.getPixel(80, 25));
    }

    @Test
    public void aDialogBroughtBackAfterTheProcessDiedSavesIntoTheEditor() throws Exception {
        openMosaicWithCells();
        editor = restartAfterTheProcessDied(editor);
        MosaicFragment mosaic = (MosaicFragment) editor.getFragmentManager().findFragmentByTag("MosaicFragment");
        strokeRow25(mosaic.mosaicView);
        click(mosaic, R.id.imageViewSaveMosaic);
        assertFalse(mosaic.isAdded());
        // The pixel under the stroke has changed from its blue source, while row 48, away from the
        // stroke, keeps it.
        assertNotEquals(Color.BLUE, editor.photoEditorView.source.getPixel(80, 25));
        assertEquals(Color.BLUE, editor.photoEditorView.source.getPixel(80, 48));
    }
}
