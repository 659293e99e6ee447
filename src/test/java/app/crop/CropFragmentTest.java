/*
 * Robolectric tests drive the crop dialog opened from the editor's crop tool on a 40 x 30
 * quadrants photo and check the pixels it hands back. openCrop starts the editor, opens the dialog
 * and keeps the editor in a field that click needs for storing the ad count, so each test must
 * call openCrop first. Plain clicks store a count of 1 so no ad comes between click and action.
 * The ad tests store 0 or use clickWithTheAdDue to make the gate due, then check that the action
 * waits for the ad and runs only once.
 */
package app.crop;

import static com.pelmeza.photoeditorlite.EditorActivityTest.clickWithTheAdDue;
import static com.pelmeza.photoeditorlite.EditorActivityTest.quadrants;
import static com.pelmeza.photoeditorlite.EditorActivityTest.restartAfterTheProcessDied;
import static com.pelmeza.photoeditorlite.EditorActivityTest.startEditor;
import static com.pelmeza.photoeditorlite.Start.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.editor.core.ads.AdCounter;
import com.pelmeza.photoeditorlite.R;
import com.pelmeza.photoeditorlite.activities.EditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {

    private EditorActivity editor;

    private CropFragment openCrop() throws Exception {
        editor = startEditor(40, 30);
        editor.findViewById(R.id.toolCrop).performClick();
        settle();
        // The dialog is looked up by the tag it was shown with; a missing dialog fails at the next
        // line.
        CropFragment crop = (CropFragment) editor.getFragmentManager().findFragmentByTag("CropFragment");
        // An ad is expected to be loaded as soon as the dialog opens, and the ad tests below rely
        // on it.
        assertNotNull(crop.interstitialAd);
        return crop;
    }

    /** A click after the ad gate's turn (the stored count is 1, so no ad is due). */
    private void click(CropFragment crop, int id) throws Exception {
        AdCounter.saveCount(editor, 1);
        crop.getView().findViewById(id).performClick();
        settle();
    }

    @Test
    public void squareCropGoesBackToTheEditor() throws Exception {
        CropFragment crop = openCrop();
        RecyclerView ratios = crop.getView().findViewById(R.id.recycler_view_ratio);
        // Position 1 of the ratio list is the square ratio, as the 30 x 30 result below shows.
        ratios.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        click(crop, R.id.imageViewSaveCrop);

        Bitmap photo = editor.photoEditorView.source;
        // A square on a 40 x 30 photo is limited by the height, so the side is 30 and 5 columns
        // are cut from each side.
        assertEquals(30, photo.getWidth());
        assertEquals(30, photo.getHeight());
        // the square sits in the middle: columns 5 to 35 of the 40 wide photo
        assertEquals(Color.RED, photo.getPixel(0, 0));
        // Crop pixel (14, 14) is source (19, 14), the last red column; (15, 0) is source (20, 0),
        // the first blue one; (29, 29) is source (34, 29), yellow.
        assertEquals(Color.RED, photo.getPixel(14, 14));
        assertEquals(Color.BLUE, photo.getPixel(15, 0));
        assertEquals(Color.YELLOW, photo.getPixel(29, 29));
        // Saving dismisses the dialog as well as updating the editor.
        assertFalse(crop.isAdded());
    }

    @Test
    public void rotateAndFlipMoveThePixelsAsNamed() throws Exception {
        CropFragment crop = openCrop();
        // A quarter turn clockwise makes the image 30 wide and carries the red top-left corner to
        // the top right, (29, 0).
        click(crop, R.id.relativeLayouRotate90);
        Bitmap image = crop.cropImageView.getImageBitmap();
        assertEquals(30, image.getWidth());
        assertEquals(Color.RED, image.getPixel(29, 0));
        // Two more quarter turns make half a turn, so red moves from (29, 0) to the opposite
        // corner (0, 39) of the 30 x 40 image.
        click(crop, R.id.relativeLayoutRotate);
        click(crop, R.id.relativeLayoutRotate);
        image = crop.cropImageView.getImageBitmap();
        assertEquals(Color.RED, image.getPixel(0, 39));
        // The fourth quarter turn brings red back to (0, 0) of a 40 x 30 image; the horizontal
        // flip then sends it to (39, 0) and the vertical flip to (39, 29).
        click(crop, R.id.relativeLayouRotate90);
        click(crop, R.id.relativeLayoutHFlip);
        assertEquals(Color.RED, crop.cropImageView.getImageBitmap().getPixel(39, 0));
        click(crop, R.id.relativeLayoutVFlip);
        assertEquals(Color.RED, crop.cropImageView.getImageBitmap().getPixel(39, 29));
    }

    @Test
    public void tenToTenIsAFreeFrame() throws Exception {
        CropFragment crop = openCrop();
        crop.applyCropRatio(new c.k.a.a_2(16, 9));
        // 16:9 across the full width of 40 gives 40 * 9 / 16 = 22.5 rows, cut to 22.
        assertEquals(40, crop.cropImageView.getCroppedBitmap().getWidth());
        assertEquals(22, crop.cropImageView.getCroppedBitmap().getHeight());
        // 10:10 is not handled as a 1:1 square: the frame goes back to the whole 40 x 30 photo.
        crop.applyCropRatio(new c.k.a.a_2(10, 10));
        assertEquals(40, crop.cropImageView.getCroppedBitmap().getWidth());
        assertEquals(30, crop.cropImageView.getCroppedBitmap().getHeight());
    }

    @Test
    public void closeDismissesWithoutCallingBack() throws Exception {
        CropFragment crop = openCrop();
        Bitmap before = editor.photoEditorView.source;
        click(crop, R.id.imageViewCloseCrop);
        assertFalse(crop.isAdded());
        // Closing hands nothing back, so the editor still holds the very same bitmap object.
        assertSame(before, editor.photoEditorView.source);
    }

    @Test
    public void everyThirdActionWaitsForALoadedAdAndRunsOnce() throws Exception {
        CropFragment crop = openCrop();
        // The stored count starts at 0, so this click is due and shows the ad before rotating;
        // there is no settle yet.
        crop.getView().findViewById(R.id.relativeLayouRotate90).performClick();
        // the ad comes first: nothing has turned yet
        assertEquals(40, crop.cropImageView.getImageBitmap().getWidth());
        settle();
        // Once the ad has closed, the count is 1 and the quarter turn has run, with red now at
        // (29, 0).
        assertEquals(1, AdCounter.getCount(editor));
        assertEquals(Color.RED, crop.cropImageView.getImageBitmap().getPixel(29, 0));
        // With the ad due again, the horizontal flip waits for it and then moves red from (29, 0)
        // to (0, 0) of the 30 wide image.
        clickWithTheAdDue(crop.getView().findViewById(R.id.relativeLayoutHFlip));
        assertEquals(Color.RED, crop.cropImageView.getImageBitmap().getPixel(0, 0));
        // due again but no ad loaded: only a load starts, and the action runs at once
        AdCounter.saveCount(editor, 0);
        crop.interstitialAd = null;
        crop.getView().findViewById(R.id.relativeLayouRotate90).performClick();
        // Without a loaded ad the turn runs at once: red at (0, 0) of the 30 x 40 image moves to
        // (39, 0).
        assertEquals(Color.RED, crop.cropImageView.getImageBitmap().getPixel(39, 0));
        settle();
        assertEquals(1, AdCounter.getCount(editor));
        // After settling, red is still at (39, 0), so the turn did not run a second time, and a
        // new ad has been loaded.
        assertEquals(Color.RED, crop.cropImageView.getImageBitmap().getPixel(39, 0));
        assertNotNull(crop.interstitialAd);
    }

    @Test
    public void saveAndCloseWaitForTheAdAndCloseOnce() throws Exception {
        CropFragment crop = openCrop();
        final int[] calls = {0};
        // The callback counts how often a crop result is delivered.
        crop.cropCallback = bitmap -> calls[0]++;
        clickWithTheAdDue(crop.getView().findViewById(R.id.imageViewSaveCrop));
        assertEquals(1, calls[0]);
        assertFalse(crop.isAdded());

        // The crop tool is opened a second time so the close button is tested on a fresh dialog.
        editor.findViewById(R.id.toolCrop).performClick();
        settle();
        crop = (CropFragment) editor.getFragmentManager().findFragmentByTag("CropFragment");
        AdCounter.saveCount(editor, 0);
        crop.getView().findViewById(R.id.imageViewCloseCrop).performClick();
        // the dialog stays until the ad is closed
        assertTrue(crop.getDialog().isShowing());
        settle();
        assertFalse(crop.isAdded());
    }

    @Test
    public void aDialogBroughtBackAfterTheProcessDiedCropsTheEditorsPhoto() throws Exception {
        openCrop();
        editor = restartAfterTheProcessDied(editor);
        CropFragment crop = (CropFragment) editor.getFragmentManager().findFragmentByTag("CropFragment");
        // The restored dialog crops the very bitmap the restarted editor shows.
        assertSame(editor.photoEditorView.source, crop.cropImageView.getImageBitmap());
        crop.applyCropRatio(new c.k.a.a_2(1, 1));
        click(crop, R.id.imageViewSaveCrop);
        // A 1:1 crop of the 40 x 30 photo is 30 wide.
        assertEquals(30, editor.photoEditorView.source.getWidth());
        assertFalse(crop.isAdded());
    }
}
