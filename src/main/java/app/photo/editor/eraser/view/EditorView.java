package app.photo.editor.eraser.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.pelmeza.photoeditorlite.eraser.StickerEraseActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

/**
 * The sticker eraser's image, with its margin. Mode 1 erases and mode 4 restores along a stroke
 * of the brush size, mode 2 clears the connected area of the touched colour within the
 * threshold, mode 3 draws a lasso for applyLassoCut, mode 0 (zoom) draws nothing. Touches act at
 * the offset above the finger. Each step is a shape and the paint it was applied with, at the same
 * index of history and historyActions; applyHistory replays steps 0 to currentIndex.
 */
public class EditorView extends ImageView {

    public interface EditorViewListener {
        void onUndoChanged(boolean enabled, int count);

        void onRedoChanged(boolean enabled, int count);
    }

    /** The image as imported; undo and redo start from it. */
    public Bitmap baseBitmap;
    /**
     * history and historyActions always change together, so the same index holds a step's shape
     * and its paint.
     */
    public final ArrayList<Path> history = new ArrayList<>();
    public final ArrayList<Paint> historyActions = new ArrayList<>();
    /** The last applied step, -1 when none is. */
    public int currentIndex = -1;
    public EditorViewListener undoRedoListener;
    public ProgressDialog progressDialog;
    /** Whether a finger is down. */
    public boolean drag;

    /**
     * The mutable copy that the steps draw into; baseBitmap is not drawn into here.
     */
    private Bitmap bitmap;
    /**
     * Starts in erase mode.
     */
    private int mode = 1;
    private boolean drawingEnabled = true;
    private int offset;
    private int brushSize = 30;
    private int threshold = 30;
    /** The stroke or lasso being drawn, in bitmap pixels. */
    private Path path;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint patternPaint = new Paint();

    public EditorView(Context context, Bitmap bitmap) {
        super(context);
        baseBitmap = bitmap;
        setImageBitmap(bitmap);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** Shows a copy of bm, which the steps then change. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        // Canvas can only draw into a mutable bitmap, hence the mutable ARGB_8888 copy.
        bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        super.setImageBitmap(bitmap);
    }

    public void setMODE(int mode) {
        this.mode = mode;
        // Switching mode drops an unfinished stroke or lasso.
        path = null;
    }

    public void enableDrawing(boolean enabled) {
        drawingEnabled = enabled;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public Bitmap getFinalBitmap() {
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    public void applyHistory() {
        Canvas canvas = new Canvas(bitmap);
        // Draws over the bitmap as it stands. To undo, the bitmap must first be set back from
        // baseBitmap through setImageBitmap. Steps after currentIndex are kept for redo.
        for (int i = 0; i <= currentIndex; i++) {
            canvas.drawPath(history.get(i), historyActions.get(i));
        }
        invalidate();
    }

    /** Keeps the lasso's inside (true) or its outside (false). */
    public void applyLassoCut(boolean inside) {
        if (path == null) {
            return;
        }
        // A copy, so that clearing path afterwards leaves the step's shape intact. close joins the
        // last lasso point to the first.
        Path shape = new Path(path);
        shape.close();
        // The paint clears what is filled. With inside true, INVERSE_WINDING fills, and so clears,
        // everything outside the lasso.
        shape.setFillType(inside ? Path.FillType.INVERSE_WINDING : Path.FillType.WINDING);
        addStep(shape, stepPaint(Paint.Style.FILL));
        path = null;
    }

    /** Applies a new step and records it after the current one, dropping the undone ones. */
    private void addStep(Path shape, Paint paint) {
        // Drops the undone steps before appending. With 5 steps and currentIndex 2, steps 3 and 4
        // go, and the new step becomes index 3.
        while (history.size() > currentIndex + 1) {
            history.remove(history.size() - 1);
            historyActions.remove(historyActions.size() - 1);
        }
        history.add(shape);
        historyActions.add(paint);
        currentIndex++;
        new Canvas(bitmap).drawPath(shape, paint);
        if (undoRedoListener != null) {
            // count is the number of applied steps.
            undoRedoListener.onUndoChanged(true, currentIndex + 1);
            undoRedoListener.onRedoChanged(false, 0);
        }
        invalidate();
    }

    /** A paint that clears what it covers; a stroke one of the brush size. */
    private Paint stepPaint(Paint.Style style) {
        // Strokes are anti-aliased and fills are not. CLEAR makes covered pixels transparent;
        // restore strokes replace it after this returns.
        Paint paint = new Paint(style == Paint.Style.STROKE ? Paint.ANTI_ALIAS_FLAG : 0);
        paint.setStyle(style);
        paint.setStrokeWidth(brushSize);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return paint;
    }

    /** The connected pixels around x, y whose colour is within the threshold of that pixel's. */
    private Path fillArea(int x, int y) {
        Path area = new Path();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A point off the bitmap gives an empty path, which addStep still records as a step that
        // changes nothing.
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return area;
        }
        // Reads the whole bitmap once; a 1000x1000 bitmap needs 4 MB of ints plus 1 MB of flags.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int target = pixels[y * width + x];
        boolean[] done = new boolean[pixels.length];
        Deque<int[]> seeds = new ArrayDeque<>();
        // Scanline fill. Each seed widens to the longest matching run in its row, marks it done,
        // and pushes every pixel directly above and below that run.
        seeds.push(new int[]{x, y});
        while (!seeds.isEmpty()) {
            int[] seed = seeds.pop();
            int row = seed[1] * width;
            // A pixel can be pushed many times, so seeds already filled or outside the threshold
            // are skipped here.
            if (done[row + seed[0]] || !near(pixels[row + seed[0]], target)) {
                continue;
            }
            int left = seed[0];
            while (left > 0 && !done[row + left - 1] && near(pixels[row + left - 1], target)) {
                left--;
            }
            int right = seed[0];
            while (right < width - 1 && !done[row + right + 1] && near(pixels[row + right + 1], target)) {
                right++;
            }
            for (int i = left; i <= right; i++) {
                done[row + i] = true;
                if (seed[1] > 0) {
                    seeds.push(new int[]{i, seed[1] - 1});
                }
                if (seed[1] < height - 1) {
                    seeds.push(new int[]{i, seed[1] + 1});
                }
            }
            // One rect, 1 px high, per run. The rect's right edge is exclusive, hence right + 1.
            area.addRect(left, seed[1], right + 1, seed[1] + 1, Path.Direction.CW);
        }
        return area;
    }

    private boolean near(int color, int target) {
        // Transparent pixels never match, so the fill stops at cleared areas and a touch on one
        // clears nothing. The target's alpha is not compared.
        return Color.alpha(color) != 0
                && Math.abs(Color.red(color) - Color.red(target)) <= threshold
                && Math.abs(Color.green(color) - Color.green(target)) <= threshold
                && Math.abs(Color.blue(color) - Color.blue(target)) <= threshold;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawingEnabled || mode == 0) {
            return false;
        }
        // The offset is taken off in view pixels, then the inverse image matrix turns the point
        // into bitmap pixels.
        float[] point = {event.getX(), event.getY() - offset};
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drag = true;
                path = new Path();
                path.moveTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                // path was created at ACTION_DOWN.
                path.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_UP:
                drag = false;
                path.lineTo(point[0], point[1]);
                // In lasso mode, path stays after the finger lifts, so the outline shows until
                // applyLassoCut uses it.
                if (mode == 1 || mode == 4) {
                    Paint paint = stepPaint(Paint.Style.STROKE);
                    if (mode == 4) {
                        // Restore copies the imported pixels back along the stroke. SRC replaces
                        // what is there with the shader's pixels, and CLAMP extends the edge
                        // pixels beyond baseBitmap.
                        paint.setShader(new BitmapShader(baseBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    }
                    addStep(path, paint);
                    path = null;
                } else if (mode == 2) {
                    addStep(fillArea((int) point[0], (int) point[1]), stepPaint(Paint.Style.FILL));
                    path = null;
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /** The background pattern under the image, then the image, then the stroke or lasso being drawn. */
    @Override
    protected void onDraw(Canvas canvas) {
        // The shared pattern is set by ImageUtils.setBackgroundPattern; while it is null, no
        // pattern is drawn.
        if (StickerEraseActivity.patternShader != null) {
            patternPaint.setShader(StickerEraseActivity.patternShader);
            canvas.drawRect(0, 0, getWidth(), getHeight(), patternPaint);
        }
        super.onDraw(canvas);
        if (path != null) {
            // path is in bitmap pixels, so the image matrix lines it up with the drawn image.
            canvas.concat(getImageMatrix());
            boolean brush = mode == 1 || mode == 4;
            linePaint.setStrokeWidth(brush ? brushSize : 3);
            // The brush preview is half-transparent red at the brush width; the lasso is a white
            // 3-px line.
            linePaint.setColor(brush ? 0x80FF0000 : Color.WHITE);
            canvas.drawPath(path, linePaint);
        }
    }
}
