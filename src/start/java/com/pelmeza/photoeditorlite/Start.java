/*
 * Runs as a Robolectric test that builds one activity, hands it an image, lets the main looper and
 * background work run, and draws the window's decor view into a PNG. The image comes from -Dimage
 * or is generated; the activity comes from -Dactivity and is looked up in this package unless the
 * name starts with com. EditorActivity gets a file URI with ACTION_VIEW; other activities get a
 * decoded Bitmap through a public static cachedBitmap field if they have one, otherwise through
 * BitmapHolder.
 */
package com.pelmeza.photoeditorlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.editor.core.data.BitmapHolder;
import com.pelmeza.photoeditorlite.activities.EditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app under Robolectric, the host (see README): -Dimage=FILE (or a small image it
 * makes), -Dactivity=CLASS (EditorActivity by default) with the image handed over the way its
 * opener does, -DopenFrom=NAME for the eraser. Saves the window as target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        File target = new File("target");
        String imagePath = System.getProperty("image", "");
        // The generated image and the screenshot are written under target, which must already
        // exist or the FileOutputStream fails.
        File image = imagePath.isEmpty() ? makeImage(new File(target, "start-input.png")) : new File(imagePath);
        String name = System.getProperty("activity", "");
        Class<? extends Activity> activityClass = name.isEmpty() ? EditorActivity.class : Class.forName(
                name.startsWith("com.") ? name : "com.pelmeza.photoeditorlite." + name).asSubclass(Activity.class);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
        if (activityClass == EditorActivity.class) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.fromFile(image.getAbsoluteFile()));
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
            try {
                // the eraser's opener hands the image over through its own static field
                activityClass.getField("cachedBitmap").set(null, bitmap);
                intent.putExtra("openFrom", System.getProperty("openFrom", ""));
            } catch (NoSuchFieldException e) {
                // An activity without that field gets the image through BitmapHolder, the same way
                // EditorActivity hands it to its tool screens.
                BitmapHolder.bitmap = bitmap;
            }
        }
        // setup drives the activity through create, start, resume and visible, so the window has a
        // laid-out decor view to draw.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        File shot = new File(target, "screenshot.png");
        screenshot(activity, shot);
        System.out.println("Started " + activityClass.getName() + " with " + image + "; screenshot: " + shot);
    }

    /** Runs the main looper, with its delayed posts, while background threads finish. */
    public static void settle() throws InterruptedException {
        // 30 rounds of 200 ms give about 6 s of looper time, and the short real sleeps let other
        // threads post their results back.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the decor view must already have been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static File makeImage(File file) throws IOException {
        // A 240x180 picture with a few filled shapes gives the screens something to show when
        // -Dimage is not given.
        Bitmap bitmap = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(70, 130, 200));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(60, 170, 70));
        canvas.drawRect(0, 120, 240, 180, paint);
        paint.setColor(Color.rgb(250, 200, 40));
        canvas.drawCircle(170, 55, 30, paint);
        paint.setColor(Color.rgb(200, 50, 50));
        canvas.drawRect(40, 70, 110, 140, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
