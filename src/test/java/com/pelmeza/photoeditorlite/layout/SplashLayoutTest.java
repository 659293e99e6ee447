/*
 * Robolectric tests of the splash screen, which shows the photo in gray and lets strokes bring
 * colour back or take it away. Each test opens the screen from an editor started on a 40 by 30
 * photo and drives it through button clicks, seek bars and strokes. It then reads the static
 * fields of SplashLayout or, after saving, the editor's photo. A pixel counts as gray when its
 * three channels are equal.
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.editor.core.adapter.ColorAdapter;
import com.editor.core.ads.AdCounter;
import com.pelmeza.photoeditorlite.R;
import com.pelmeza.photoeditorlite.activities.EditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashLayoutTest {

    private EditorActivity editor;

    private SplashLayout openSplash() throws Exception {
        editor = startEditor(40, 30);
        return openScreen(editor, R.id.toolSplash, SplashLayout.class);
    }

    /**
     * Every button click goes through here, so the ad count is stored for the screen just before
     * the click.
     */
    private static void click(SplashLayout splash, int id) {
        AdCounter.saveCount(splash, 1);
        splash.findViewById(id).performClick();
    }

    /**
     * Alpha is ignored; only red, green and blue must match.
     */
    private static boolean isGray(int pixel) {
        return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
    }

    @Test
    public void colourStrokeOnGrayGoesBackToTheEditor() throws Exception {
        SplashLayout splash = openSplash();
        click(splash, R.id.relativeLayoutColor);
        strokeMiddle(SplashLayout.drawingView);
        click(splash, R.id.imageViewSaveSplash);
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        // Hands the splash screen's result to the editor by hand, since Robolectric does not
        // deliver it.
        shadowOf(editor).receiveResult(shadowOf(editor).peekNextStartedActivity(), Activity.RESULT_OK, shadowOf(splash).getResultIntent());

        Bitmap photo = editor.photoEditorView.source;
        assertEquals(40, photo.getWidth());
        // Along the stroke the original colours show again. Off it the photo stays gray, and (35,
        // 28) is the gray of a darker colour, not white.
        assertEquals(Color.GREEN, photo.getPixel(5, 15));
        assertEquals(Color.RED, photo.getPixel(5, 13));
        assertEquals(Color.BLUE, photo.getPixel(35, 13));
        assertTrue(isGray(photo.getPixel(5, 2)));
        assertTrue(isGray(photo.getPixel(35, 28)));
        assertNotEquals(Color.WHITE, photo.getPixel(35, 28));
    }

    @Test
    public void tintScalesEachChannelOfTheGrayByTheColourOver256() throws Exception {
        SplashLayout splash = openSplash();
        int gray = splash.createGrayscaleCopy(SplashLayout.originalBitmap).getPixel(35, 28);
        // Worked case: 0xFFFF8000 is red 255, green 128 and blue 0, so a gray channel g becomes
        // about g * 255 / 256, g / 2 and 0.
        splash.applyColorFilter(new ColorAdapter.FilterItem(0xFFFF8000));
        int tinted = SplashLayout.workingBitmap.getPixel(35, 28);
        // the working copy keeps four bits a channel: one step is 17
        assertEquals(Color.red(gray) * 255 / 256, Color.red(tinted), 17);
        assertEquals(Color.green(gray) * 128 / 256, Color.green(tinted), 17);
        assertEquals(0, Color.blue(tinted), 17);
        // The filter's colour also becomes the brush colour of the drawing view.
        assertEquals(0xFFFF8000, SplashLayout.drawingView.selectedColor);
    }

    @Test
    public void grayModePaintsTheColourAway() throws Exception {
        SplashLayout splash = openSplash();
        click(splash, R.id.relativeLayoutColor);
        strokeMiddle(SplashLayout.drawingView);
        assertEquals(Color.GREEN, SplashLayout.drawingView.resultBitmap.getPixel(5, 15));
        click(splash, R.id.relativeLayoutGray);
        strokeMiddle(SplashLayout.drawingView);
        assertTrue(isGray(SplashLayout.drawingView.resultBitmap.getPixel(5, 15)));
        // The gray button sets the selected colour to -2, which these asserts take as the mark of
        // gray mode.
        assertEquals(-2, SplashLayout.drawingView.selectedColor);
    }

    @Test
    public void resetDropsTheStrokesAndTheHistory() throws Exception {
        SplashLayout splash = openSplash();
        strokeMiddle(SplashLayout.drawingView);
        // A history entry is pushed by hand so that the reset has something to clear.
        SplashLayout.historyStack.add(SplashLayout.drawingView.resultBitmap);
        click(splash, R.id.imageViewReset);
        assertTrue(isGray(SplashLayout.drawingView.resultBitmap.getPixel(5, 15)));
        assertEquals(0, SplashLayout.historyStack.size());
    }

    @Test
    public void opacityIsProgressPlusFifteen() throws Exception {
        SplashLayout splash = openSplash();
        // Worked case: progress 85 gives an opacity of 85 + 15 = 100.
        SplashLayout.opacitySeekBar.setProgress(85);
        assertEquals(100, SplashLayout.drawingView.brushOpacity);
        strokeMiddle(SplashLayout.drawingView);
        // a faint colour stroke leaves a mix of the gray and the green
        int pixel = SplashLayout.drawingView.resultBitmap.getPixel(5, 15);
        // Green above red, but not pure green, shows the stroke blended with the gray underneath
        // rather than painted over it.
        assertTrue(Color.green(pixel) > Color.red(pixel));
        assertNotEquals(Color.GREEN, pixel);
    }

    @Test
    public void itsRepeatingTaskEndsWithTheScreen() throws Exception {
        editor = startEditor(40, 30);
        editor.findViewById(R.id.toolSplash).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Runs the screen through its whole lifecycle, up to destroy, with the intent that the
        // splash tool started.
        Robolectric.buildActivity(SplashLayout.class, intent).setup().pause().stop().destroy();
        settle();
        // Duration.ZERO from the paused main looper means no task is left scheduled, so the
        // screen's repeating task must be removed by the time it is destroyed.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
