package com.pelmeza.photoeditorlite;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.editor.core.ads.AdCounter;
import com.pelmeza.photoeditorlite.activities.EditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    /** Quadrants: top left red, top right blue, bottom left green, bottom right yellow. */
    public static Bitmap quadrants(int width, int height) {
        // ARGB_8888 keeps the colours exact for the pixel checks.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // The split is width / 2 in integer maths. A width of 40 gives red columns 0 to
                // 19; an odd width makes the right side one column wider.
                boolean left = x < width / 2;
                bitmap.setPixel(x, y, y < height / 2 ? (left ? Color.RED : Color.BLUE) : (left ? Color.GREEN : Color.YELLOW));
            }
        }
        return bitmap;
    }

    /** A finger stroke across the view from one point to another, in view pixels. */
    public static void stroke(View view, float x0, float y0, float x1, float y1) {
        // All events share one down time. Event times rise 1 ms per step so the moves stay
        // ordered.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves give intermediate points along the line. The tenth move lands exactly on the
        // end point.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 11, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A stroke along the middle row of the view. */
    public static void strokeMiddle(View view) {
        stroke(view, 0, view.getHeight() / 2f, view.getWidth(), view.getHeight() / 2f);
    }

    /** Clicks the editor's tool button and starts the screen it asked for, as the system does. */
    public static <T extends Activity> T openScreen(EditorActivity editor, int toolId, Class<T> screen) throws Exception {
        editor.findViewById(toolId).performClick();
        // Robolectric records the started intent instead of opening the screen, so the screen is
        // built from that intent here.
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Start.settle();
        return activity;
    }

    /** Starts the editor on a quadrants photo handed over as a file, as a VIEW intent does. */

    public static EditorActivity startEditor(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded photo has exactly the quadrant colours.
            quadrants(width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file),
                RuntimeEnvironment.getApplication(), EditorActivity.class);
        return Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
    }

    /** Clicks a button when the ad is due (stored count 0); a loaded stand-in ad closes at once. */
    public static void clickWithTheAdDue(View button) throws Exception {
        // 0 % 3 == 0, so the click is due.
        AdCounter.saveCount(button.getContext(), 0);
        button.performClick();
        Start.settle();
        // A count of 1 shows the action went through the gate exactly once.
        assertEquals(1, AdCounter.getCount(button.getContext()));
    }

    /** Starts the editor again from its saved state, as after the system killed the process. */
    public static EditorActivity restartAfterTheProcessDied(EditorActivity editor) throws Exception {
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(editor, state);
        // Reuses the same VIEW intent, so the photo is loaded again. The state bundle brings back
        // any open dialog.
        EditorActivity restarted = Robolectric.buildActivity(EditorActivity.class, editor.getIntent()).setup(state).get();
        Start.settle();
        return restarted;
    }

    @Test
    public void showsThePhotoItWasStartedWith() throws Exception {
        EditorActivity editor = startEditor(40, 30);
        Bitmap shown = editor.photoEditorView.source;
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        // (5, 5) is in the top left quadrant and (35, 25) is in the bottom right one.
        assertEquals(Color.RED, shown.getPixel(5, 5));
        assertEquals(Color.YELLOW, shown.getPixel(35, 25));
        assertEquals(shown, ((android.graphics.drawable.BitmapDrawable) editor.photoEditorView.getDrawable()).getBitmap());
    }
}
