/*
 * Runs the mosaic tool as a full-screen dialog: the source bitmap sits in a PolishMosaicView over
 * a background copy that is blurred or pixelated, the horizontal item list swaps that background,
 * and the degree seek bar resizes the brush and rebuilds its paints. Save starts MosaicRenderTask,
 * which composites the mosaic under the source with the brush strokes cut out, hands the result to
 * the EditorActivity behind host and dismisses. Item picks, save, close, undo and redo all pass
 * through the same counter gate, which shows the loaded interstitial when the stored count is a
 * multiple of three and defers the action to the ad's callbacks. The interstitialAd field is
 * shared with those callbacks and with MosaicAdCallback: null means no ad is ready, and each close
 * or failure to show starts a new load. sourceBitmap and host are read without null checks, so
 * both must be set before the view is created.
 */
package app.crop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MosaicAdapter;
import app.drawing.MosaicDrawing;

import com.editor.core.ads.AdCounter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pelmeza.photoeditorlite.R;
import com.pelmeza.photoeditorlite.activities.EditorActivity;
import com.pelmeza.photoeditorlite.layout.BlurLayout;
import com.pelmeza.photoeditorlite.polish.PolishMosaicView;
import com.pelmeza.photoeditorlite.utils.DegreeSeekBar;

@SuppressWarnings("deprecation")
public class MosaicFragment
        extends DialogFragment
        implements MosaicAdapter.MosaicItemListener {
    /**
     * Full-size blurred or pixelated copy of sourceBitmap, shown behind mosaicView and drawn under
     * the result in MosaicRenderTask; each blur or pixelate in applyMosaicItem replaces it, and
     * onDestroy recycles it.
     */
    public Bitmap mosaicBitmap;
    public PolishMosaicView mosaicView;
    public ImageView backgroundView;
    public RecyclerView mosaicList;

    /**
     * Null whenever no ad is ready: the load callback fills it, and it is cleared on a failed load
     * and in every callback's onAdShowedFullScreenContent.
     */
    public InterstitialAd interstitialAd;
    public RelativeLayout loadingView;
    public DegreeSeekBar brushSeekBar;
    /**
     * Read only by MosaicRenderTask, which casts it to EditorActivity, so any other implementation
     * makes the save path throw ClassCastException.
     */
    public EditorHost host;
    /**
     * Input photo, set from outside before onCreateView blurs it and hands it to mosaicView;
     * onDestroy recycles it, so it cannot be drawn after the fragment is destroyed.
     */
    public Bitmap sourceBitmap;

    /**
     * The load is asynchronous and the field changes only later, in the callback, so a gate that
     * runs before the ad arrives still sees null and asks for another load; each call issues a new
     * request even if one is already in flight.
     */
    public final void loadInterstitialAd()
    {
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(final LoadAdError loadAdError)
            {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {

                MosaicFragment.this.interstitialAd = interstitialAd;
            }
        });
    }

    /**
     * FLAG_NOT_TOUCHABLE is set on the activity's window, not the dialog's, and stays until
     * setLoading(false), which onPostExecute calls.
     */
    public void setLoading(final boolean loading) {
        if (loading) {
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is non-null by this callback, unlike in onCreate, so the animation style can
        // be attached to its window here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * A picked mosaic style goes through the same every-third-action ad gate as the buttons, with
     * MosaicAdCallback applying it once the ad closes.
     */
    @Override
    public void onMosaicItemSelected(final MosaicAdapter.MosaicItem mosaicItem) {
        // Example: a stored count of 3 gives 3 % 3 == 0, so the static count is reset to 0; with
        // an ad loaded it is saved as 1 and the item waits for MosaicAdCallback, and with none a
        // load starts and the fall-through below also saves 1, then applies at once. A stored 4
        // skips the gate, increments the static count and saves it.
        if (AdCounter.getCount(getContext()) % 3 == 0) {
            AdCounter.count = 0;
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                interstitialAd.setFullScreenContentCallback(new MosaicAdCallback(this, mosaicItem));
                AdCounter.saveCount(getActivity(), ++AdCounter.count);
                // Returning skips the direct apply below, so the item is applied once, by the ad
                // callback.
                return;
            } else {
                loadInterstitialAd();
            }
        }
        AdCounter.count++;
        AdCounter.saveCount(getActivity(), AdCounter.count);
        applyMosaicItem(mosaicItem);
    }

    public final void applyMosaicItem(final MosaicAdapter.MosaicItem mosaicItem) {

        // Type 1 blurs with radius 25 and type 2 pixelates; any other type leaves mosaicBitmap and
        // the background unchanged and only passes the item to mosaicView.
        if (mosaicItem.type == 1) {

            mosaicBitmap = BlurLayout.blurBitmap(getContext(), sourceBitmap, 25);
            backgroundView.setImageBitmap(mosaicBitmap);

        } else if (mosaicItem.type == 2) {

            // pixelate: fill each 50x50 cell with the colour of its top-left pixel
            final int width = sourceBitmap.getWidth();
            final int height = sourceBitmap.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Ceiling division gives a partial strip at the right or bottom its own cells: width
            // 120 gives ceil(2.4) = 3 columns covering 0-50, 50-100 and, after the clamp below,
            // 100-120.
            final int columnNum = (int) Math.ceil((float) width / (float) 50);
            final int rowNum = (int) Math.ceil((float) height / (float) 50);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);

            for (int cols = 0; cols < columnNum; cols++) {
                for (int rows = 0; rows < rowNum; rows++) {
                    int left = cols * 50;
                    int top = rows * 50;
                    int right = left + 50;
                    if (right > width) {
                        right = width;
                    }
                    int bottom = top + 50;
                    if (bottom > height) {
                        bottom = height;
                    }
                    // left and top are multiples of 50 that stay below width and height, so
                    // getPixel stays in bounds even for the clipped edge cells.
                    final int color = sourceBitmap.getPixel(left, top);
                    final Rect rect = new Rect(left, top, right, bottom);
                    paint.setColor(color);
                    canvas.drawRect(rect, paint);
                }
            }

            canvas.save();
            mosaicBitmap = bitmap;
            backgroundView.setImageBitmap(mosaicBitmap);
        }

        // Runs for every item type, including types that leave the background as it was.
        mosaicView.setMosaicItem(mosaicItem);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its bitmaps and ad field, across configuration changes.
        setRetainInstance(true);
    }

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(final LayoutInflater inflater,
                   final ViewGroup container,
                   final Bundle savedInstanceState)
    {
        // requestFeature has to run before the window's content is set, which is why it comes
        // ahead of inflating the layout.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        final View root = inflater.inflate(R.layout.fragment_mosaic, container, false);

        // Loading starts with the view so an ad has time to arrive before the first gated action.
        loadInterstitialAd();
        mosaicView = root.findViewById(R.id.mosaic_view);
        mosaicView.setImageBitmap(sourceBitmap);
        mosaicView.setMosaicItem(new MosaicAdapter.MosaicItem(R.drawable.background_blur, 0, 1));

        backgroundView = root.findViewById(R.id.image_view_background);

        // The view starts with a default item, and the background starts blurred at radius 25, the
        // same result applyMosaicItem gives for type 1.
        mosaicBitmap = BlurLayout.blurBitmap(getContext(), sourceBitmap, 25);
        backgroundView.setImageBitmap(mosaicBitmap);

        loadingView = root.findViewById(R.id.relative_layout_loading);
        loadingView.setVisibility(View.GONE);

        mosaicList = root.findViewById(R.id.recyclerViewMoasic);
        mosaicList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mosaicList.setHasFixedSize(true);
        // This fragment is the adapter's listener, so a tapped item reaches onMosaicItemSelected.
        mosaicList.setAdapter(new MosaicAdapter(getContext(), this));

        // every third counted action shows an interstitial ad when one is loaded
        root.findViewById(R.id.imageViewSaveMosaic).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AdCounter.getCount(getContext())%3 == 0) {
                    AdCounter.count = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(getActivity());
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent()
                            {
                                // When an ad is shown the render runs from its callbacks instead
                                // of below.
                                new MosaicRenderTask().execute();
                                loadInterstitialAd();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(final AdError adError)
                            {
                                loadInterstitialAd();
                                new MosaicRenderTask().execute();
                            }
                            @Override
                            public void onAdShowedFullScreenContent()
                            {
                                MosaicFragment.this.interstitialAd = null;
                            }
                        });
                        // Saved as 1 after the reset, the same value the no-ad path reaches
                        // through the increment below.
                        AdCounter.saveCount(getActivity(), ++AdCounter.count);
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                }
                AdCounter.count++;
                AdCounter.saveCount(getActivity(), AdCounter.count);
                new MosaicRenderTask().execute();
            }
        });

        // Close discards the brush strokes: it dismisses without rendering, behind the same ad
        // gate as save.
        root.findViewById(R.id.imageViewCloseMosaic).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AdCounter.getCount(getContext())%3 == 0) {
                    AdCounter.count = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(getActivity());
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent()
                            {
                                dismiss();
                                loadInterstitialAd();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(final AdError adError)
                            {
                                loadInterstitialAd();
                                dismiss();
                            }
                            @Override
                            public void onAdShowedFullScreenContent()
                            {
                                MosaicFragment.this.interstitialAd = null;
                            }
                        });
                        AdCounter.saveCount(getActivity(), ++AdCounter.count);
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                }
                AdCounter.count++;
                AdCounter.saveCount(getActivity(), AdCounter.count);
                dismiss();
            }
        });

        brushSeekBar = root.findViewById(R.id.seekbarMoasic);
        brushSeekBar.setCenterTextColor(getResources().getColor(R.color.yellow));
        brushSeekBar.setTextColor(getResources().getColor(R.color.white));
        brushSeekBar.setPointColor(getResources().getColor(R.color.white));
        // onScroll adds 15, so the 0 to 70 range gives brush bitmap sizes 15 to 85.
        brushSeekBar.setDegreeRange(0, 70);
        brushSeekBar.setCurrentDegrees(15);
        brushSeekBar.setScrollingListener(new DegreeSeekBar.ScrollingListener() {
            @Override
            public void onScroll(int value) {
                mosaicView.setBrushBitmapSize(value + 15);
                // start a new path and rebuild both brush paints for the new size
                mosaicView.currentPath = new Path();
                mosaicView.drawing = false;
                mosaicView.erasePaint.setAntiAlias(true);
                mosaicView.erasePaint.setDither(true);
                mosaicView.erasePaint.setStyle(Paint.Style.FILL);
                mosaicView.erasePaint.setStrokeJoin(Paint.Join.ROUND);
                mosaicView.erasePaint.setStrokeCap(Paint.Cap.ROUND);
                mosaicView.erasePaint.setStrokeWidth(mosaicView.brushSize);
                mosaicView.erasePaint.setMaskFilter(new BlurMaskFilter(15.0F, BlurMaskFilter.Blur.NORMAL));
                mosaicView.erasePaint.setStrokeWidth(mosaicView.brushSize);
                // DST_OUT clears the destination wherever this paint draws, and the BlurMaskFilter
                // set above softens the edges of those cleared areas.
                mosaicView.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                mosaicView.erasePaint.setStyle(Paint.Style.STROKE);
                mosaicView.drawPaint.setAntiAlias(true);
                mosaicView.drawPaint.setDither(true);
                mosaicView.drawPaint.setStyle(Paint.Style.FILL);
                mosaicView.drawPaint.setStrokeJoin(Paint.Join.ROUND);
                mosaicView.drawPaint.setStrokeCap(Paint.Cap.ROUND);
                mosaicView.drawPaint.setStrokeWidth(mosaicView.brushSize);
                // SRC_OVER draws normally over existing pixels, unlike the erasing paint.
                mosaicView.drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                mosaicView.drawPaint.setStyle(Paint.Style.STROKE);
                mosaicView.drawPaint.setStrokeWidth(mosaicView.brushSize);
                mosaicView.invalidate();
            }

            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScrollEnd() {

            }
        });

        root.findViewById(R.id.imageViewUndo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same every-third-action ad gate as save, with undo run from the ad callbacks
                // when an ad is shown and directly otherwise.
                if (AdCounter.getCount(getContext())%3 == 0) {
                    AdCounter.count = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(getActivity());
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent()
                            {
                                mosaicView.undo();
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(final AdError adError)
                            {
                                loadInterstitialAd();
                                mosaicView.undo();
                            }
                            @Override
                            public void onAdShowedFullScreenContent()
                            {
                                MosaicFragment.this.interstitialAd = null;
                            }
                        });
                        AdCounter.saveCount(getActivity(), ++AdCounter.count);
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                }
                AdCounter.count++;
                AdCounter.saveCount(getActivity(), AdCounter.count);
                mosaicView.undo();
            }
        });

        root.findViewById(R.id.imageViewRedo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same every-third-action ad gate as save, with redo run from the ad callbacks
                // when an ad is shown and directly otherwise.
                if (AdCounter.getCount(getContext())%3 == 0) {
                    AdCounter.count = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(getActivity());
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent()
                            {
                                mosaicView.redo();
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(final AdError adError)
                            {
                                loadInterstitialAd();
                                mosaicView.redo();
                            }

                            @Override
                            public void onAdShowedFullScreenContent()
                            {
                                MosaicFragment.this.interstitialAd = null;
                            }
                        });
                        AdCounter.saveCount(getActivity(), ++AdCounter.count);
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                }
                AdCounter.count++;
                AdCounter.saveCount(getActivity(), AdCounter.count);
                mosaicView.redo();
            }
        });
        return root;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Both bitmaps are first assigned in onCreateView, so this expects the view to have been
        // created; recycle frees their pixel memory, after which neither can be drawn.
        sourceBitmap.recycle();
        sourceBitmap = null;
        mosaicBitmap.recycle();
        mosaicBitmap = null;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        final Dialog dialog = getDialog();

        if (dialog != null) {
            // getDialog() is null when the fragment is not shown as a dialog; otherwise
            // MATCH_PARENT on both axes with a black background, together with FLAG_FULLSCREEN
            // from onCreateView, makes the dialog cover the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /**
     * doInBackground runs on a worker thread and reads the fragment's fields directly, while
     * onPreExecute and onPostExecute run on the main thread, where the loading view and the editor
     * activity are changed.
     */
    public class MosaicRenderTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public Bitmap doInBackground(final Void... params) {
            final PolishMosaicView view = mosaicView;
            final Bitmap source = sourceBitmap;
            final Bitmap mosaic = mosaicBitmap;
            // Stroke paths are drawn on a view-sized canvas, so the source is first stretched to
            // the view's size and the combined layer is later scaled back to source size: a
            // 2000x1500 source in a 1000x750 view gives a 1000x750 stroke layer drawn at 2x into
            // the result.
            final int width = view.getWidth();
            final int height = view.getHeight();

            // the source with the brush strokes cut out of it, at view size
            Bitmap strokesBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(strokesBitmap);
            canvas.drawBitmap(source, null, new RectF(0.0F, 0.0F, width, height), null);
            for (MosaicDrawing.MosaicStroke stroke : view.strokes) {
                // Each stroke draws with its own stored paint; a DST_OUT paint like erasePaint
                // cuts through the source here, so the mosaic below shows through in the result.
                canvas.drawPath(stroke.path, stroke.paint);
            }

            // mosaic underneath, stroked source on top, at source size
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas resultCanvas = new Canvas(result);
            resultCanvas.drawBitmap(mosaic, null, new RectF(0.0F, 0.0F, source.getWidth(), source.getHeight()), null);
            // Order matters: the mosaic goes down first and the stroked layer over it with the
            // default SRC_OVER, so the mosaic shows only where strokes cut the source away.
            resultCanvas.drawBitmap(strokesBitmap, null, new RectF(0.0F, 0.0F, source.getWidth(), source.getHeight()), null);
            return result;
        }

        @Override
        public void onPostExecute(final Bitmap result) {
            setLoading(false);
            final EditorActivity activity = (EditorActivity) host;
            // The result replaces the editor's image and its main tools slide back in before the
            // dialog closes.
            activity.subToolsLayout.setVisibility(View.GONE);
            activity.photoEditorView.setImageSource(result);
            activity.currentMode = 1;
            activity.viewSlideUp(activity.mainToolsView);
            dismiss();
        }
    }

    public static final int DEFAULT_FLAG = 0;

    /**
     * Declares no methods; its only use is the cast to EditorActivity in
     * MosaicRenderTask.onPostExecute.
     */
    public interface EditorHost {
    }
}
