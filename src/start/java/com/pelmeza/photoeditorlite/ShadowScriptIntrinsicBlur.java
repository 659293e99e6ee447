package com.pelmeza.photoeditorlite;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in for the platform's RenderScript blur, which the host runs without changing any
 * pixel: a box blur of the radius across and then down, from the input allocation's bitmap into
 * the output allocation's. Registered in robolectric.properties for the tests and the start.
 */
@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {

    private int radius = 5;
    private Allocation input;

    @Implementation
    protected void setRadius(float radius) {
        // Rounded to whole pixels: 2.5 becomes 3, and 2.4 becomes 2.
        this.radius = Math.round(radius);
    }

    @Implementation
    protected void setInput(Allocation ain) {
        input = ain;
    }

    @Implementation
    protected void forEach(Allocation aout) {
        // Both allocations must have been made from bitmaps; pixels are read from and written to
        // those bitmaps.
        Bitmap in = ReflectionHelpers.getField(input, "mBitmap");
        Bitmap out = ReflectionHelpers.getField(aout, "mBitmap");
        int width = in.getWidth();
        int height = in.getHeight();
        int[] pixels = new int[width * height];
        in.getPixels(pixels, 0, width, 0, 0, width, height);
        // First pass: rows of length width, neighbours 1 apart, rows width apart. Second pass:
        // columns of length height, neighbours width apart. Both use new arrays, so input and
        // output may be the same bitmap.
        pixels = pass(pass(pixels, height, width, 1, width), width, height, width, 1);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Averages each pixel with its neighbours within the radius along lines of the given length;
     * step is the distance between neighbours in a line and next the distance between lines.
     */
    private int[] pass(int[] pixels, int lines, int length, int step, int next) {
        int[] result = new int[pixels.length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                // At the edges the window is cut short: with radius 5, pixel 0 averages only
                // pixels 0 to 5.
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int[] sum = new int[4];
                for (int j = from; j <= to; j++) {
                    int pixel = pixels[line * next + j * step];
                    for (int c = 0; c < 4; c++) {
                        // Each of the four 8-bit channels, alpha included, is summed separately.
                        sum[c] += (pixel >>> (c * 8)) & 0xff;
                    }
                }
                int average = 0;
                for (int c = 0; c < 4; c++) {
                    // Integer division truncates: (10 + 11 + 11) / 3 = 10.
                    average |= (sum[c] / (to - from + 1)) << (c * 8);
                }
                result[line * next + i * step] = average;
            }
        }
        return result;
    }
}
