package b.r;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.isseiaoki.simplecropview.CropImageView;

/** Stand-in for the shrunk name of the image flip helper: f(view, 2) flips horizontally, 1 vertically. */
public class a_2 {
    public static void f(CropImageView view, int direction) {
        Bitmap bitmap = view.getImageBitmap();
        Matrix matrix = new Matrix();
        if (direction == 2) {
            matrix.setScale(-1, 1);
        } else {
            matrix.setScale(1, -1);
        }
        view.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }
}
