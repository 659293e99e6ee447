/*
 * Small bitmap and unit helpers: a blank-path check, dp-to-pixel rounding, scaling, and masking
 * one bitmap by another's alpha. One helper also stores a repeating pattern that the eraser's view
 * paints under its image.
 */
package app.graphics.image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

import com.pelmeza.photoeditorlite.eraser.StickerEraseActivity;

/** Image helpers shared by the screens. */
public class ImageUtils {

    public static boolean isPathValid(String path) {
        // False for null, empty or whitespace-only strings.
        return path != null && !path.trim().isEmpty();
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 42 dp at density 2.625 is 110.25, so 110.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The drawable resource decoded at width x height. */
    public static Bitmap decodeScaledBitmap(Context context, int resId, int width, int height) {
        // Decodes the whole resource first and then scales it, so the unscaled bitmap is in memory
        // briefly.
        return resizeBitmap(BitmapFactory.decodeResource(context.getResources(), resId), width, height);
    }

    /** The eraser's background pattern: the drawable resource, repeated. */
    public static void setBackgroundPattern(Context context, int resId) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), resId);
        StickerEraseActivity.patternShader = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The image where the mask, stretched over it, is opaque; transparent where the mask is. */
    public static Bitmap applyMask(Bitmap image, Bitmap mask) {
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // DST_IN keeps each pixel of result only as far as the mask pixel over it is opaque; the
        // mask's colour does not matter.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(result).drawBitmap(mask, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        return result;
    }
}
