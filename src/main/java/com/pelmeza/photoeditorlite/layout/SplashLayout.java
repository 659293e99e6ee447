/*
 * Runs a color-splash screen: it takes a bitmap from BitmapHolder, keeps it as the original plus a
 * grayscale copy, and hands these to a PolishSplashView where the user paints with a brush set by
 * a size bar and an opacity bar. The color, gray and manual tabs restyle the tab buttons and swap
 * the view's splash bitmap, and the fit tab resets the zoom. A pick in the color list tints a
 * fresh grayscale copy. Most fields are static, so the static mode methods reach them through the
 * class. Save, close, the mode tabs, filter picks and touch releases that no view takes each pass
 * through an AdCounter gate that may show an interstitial before the action runs, and saving
 * returns the view's result bitmap to the caller with RESULT_OK.
 */
package com.pelmeza.photoeditorlite.layout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.graphics.image.util.ImageUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.editor.core.adapter.ColorAdapter;
import com.editor.core.ads.AdCounter;
import com.editor.core.base.BaseActivity;
import com.editor.core.crash.CrashHandler;
import com.editor.core.data.BitmapHolder;
import com.editor.core.listener.FitClickListener;
import com.editor.core.listener.ResetClickListener;
import com.editor.core.listener.SplashRefreshRunnable;
import com.ui.util.helper.ColorUtils;

import com.pelmeza.photoeditorlite.R;
import com.pelmeza.photoeditorlite.activities.EditorActivity;
import com.pelmeza.photoeditorlite.draw.SplashBrushView;
import com.pelmeza.photoeditorlite.polish.PolishSplashView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * The activity is the seek-bar listener for both bars and the filter listener, so size, opacity
 * and color picks all arrive in this one class.
 */
public class SplashLayout extends BaseActivity implements SeekBar.OnSeekBarChangeListener, ColorAdapter.OnFilterSelectedListener {
    /**
     * These static fields are set in onCreate and keep the values of the most recently created
     * screen; the static mode methods and returnToEditor read them without an instance.
     */
    public static PolishSplashView drawingView;
    /**
     * A new Vector is created in each onCreate, and resetEditing empties it.
     */
    public static Vector historyStack;
    public static int screenWidth;
    /**
     * Source for every grayscale copy; onCreate replaces it only when BitmapHolder.bitmap is
     * non-null.
     */
    public static Bitmap originalBitmap;
    public static SplashBrushView brushView;
    public static SeekBar sizeSeekBar;
    public static SeekBar opacitySeekBar;
    /**
     * Latest grayscale or tinted copy, rebuilt by onCreate, resetEditing and each applyColorFilter
     * call.
     */
    public static Bitmap workingBitmap;
    public ColorAdapter filterAdapter;
    /**
     * Grows by one item on each applyColorFilter call, duplicates included.
     */
    public List<ColorAdapter.FilterItem> appliedFilters = new ArrayList<>();
    public ImageView colorIcon, grayIcon, manualIcon, fitIcon;
    public RecyclerView recyclerView;
    public RelativeLayout colorTab, grayTab, manualTab, fitTab, viewPanel, containerLayout;
    /**
     * Null until a load succeeds, after a failed load, and once a loaded ad has gone on screen.
     */
    public InterstitialAd interstitialAd;
    public Runnable repeatingTask;

    /**
     * The result bitmap goes into BitmapHolder only when it is non-null, so a null result leaves
     * whatever BitmapHolder already held. The caller then gets RESULT_OK with MESSAGE set to done,
     * and the screen finishes.
     */
    public static void returnToEditor(SplashLayout splashLayout) {
        // Fails fast with a NullPointerException before any view or bitmap is touched.
        Objects.requireNonNull(splashLayout);
        Bitmap bitmap2 = drawingView.resultBitmap;
        if (bitmap2 != null) {
            BitmapHolder.bitmap = bitmap2;
        }
        Intent intent = new Intent(splashLayout, EditorActivity.class);
        intent.putExtra("MESSAGE", "done");
        splashLayout.setResult(RESULT_OK, intent);
        splashLayout.finish();
    }

    /**
     * Highlights only the manual tab and hides the view panel. A new grayscale copy becomes the
     * splash bitmap, with selectedColor -2, the same bitmap and value that gray mode sets.
     */
    public static void showManualMode(SplashLayout splashLayout) {
        splashLayout.manualTab.setBackgroundResource(R.drawable.select_round);
        splashLayout.colorTab.setBackground(null);
        splashLayout.grayTab.setBackground(null);
        splashLayout.fitTab.setBackground(null);
        splashLayout.manualIcon.setColorFilter(ContextCompat.getColor(splashLayout, R.color.black));
        splashLayout.colorIcon.setColorFilter(ContextCompat.getColor(splashLayout, R.color.white));
        splashLayout.grayIcon.setColorFilter(ContextCompat.getColor(splashLayout, R.color.white));
        splashLayout.fitIcon.setColorFilter(ContextCompat.getColor(splashLayout, R.color.white));
        splashLayout.viewPanel.setVisibility(View.GONE);
        PolishSplashView polishView8 = drawingView;
        polishView8.drawMode = 0;
        polishView8.splashBitmap = splashLayout.createGrayscaleCopy(originalBitmap);
        drawingView.updateSplashBitmap();
        drawingView.refresh();
        drawingView.selectedColor = -2;
        // The adapter is read back from the RecyclerView and its selection set to index 0, then
        // redrawn, so the color list shows its first item as chosen; a null adapter is skipped.
        splashLayout.filterAdapter = (ColorAdapter) splashLayout.recyclerView.getAdapter();
        ColorAdapter filterAdapter2 = splashLayout.filterAdapter;
        if (filterAdapter2 != null) {
            filterAdapter2.selectedIndex = 0;
        }
        if (filterAdapter2 != null) {
            filterAdapter2.notifyDataSetChanged();
        }
    }

    /**
     * Unlike gray and manual mode, the splash bitmap is originalBitmap itself, not a copy, and
     * selectedColor is set to -1. The view panel is shown again.
     */
    public static void showColorMode(SplashLayout splashLayout) {
        splashLayout.manualTab.setBackground(null);
        splashLayout.colorTab.setBackgroundResource(R.drawable.select_round);
        splashLayout.grayTab.setBackground(null);
        splashLayout.fitTab.setBackground(null);
        splashLayout.manualIcon.setColorFilter(ContextCompat.getColor(splashLayout, R.color.white));
        splashLayout.colorIcon.setColorFilter(ContextCompat.getColor(splashLayout, R.color.black));
        splashLayout.grayIcon.setColorFilter(ContextCompat.getColor(splashLayout, R.color.white));
        splashLayout.fitIcon.setColorFilter(ContextCompat.getColor(splashLayout, R.color.white));
        splashLayout.viewPanel.setVisibility(View.VISIBLE);
        PolishSplashView polishView8 = drawingView;
        polishView8.drawMode = 0;
        polishView8.splashBitmap = originalBitmap;
        polishView8.updateSplashBitmap();
        drawingView.refresh();
        drawingView.selectedColor = -1;
    }

    /**
     * Uses the same bitmap and selectedColor as manual mode, but keeps the view panel visible and
     * leaves the color list's selection as it is.
     */
    public static void showGrayMode(SplashLayout splashLayout) {
        splashLayout.manualTab.setBackground(null);
        splashLayout.colorTab.setBackground(null);
        splashLayout.grayTab.setBackgroundResource(R.drawable.select_round);
        splashLayout.fitTab.setBackground(null);
        splashLayout.manualIcon.setColorFilter(ContextCompat.getColor(splashLayout, R.color.white));
        splashLayout.colorIcon.setColorFilter(ContextCompat.getColor(splashLayout, R.color.white));
        splashLayout.grayIcon.setColorFilter(ContextCompat.getColor(splashLayout, R.color.black));
        splashLayout.fitIcon.setColorFilter(ContextCompat.getColor(splashLayout, R.color.white));
        splashLayout.viewPanel.setVisibility(View.VISIBLE);
        PolishSplashView polishView8 = drawingView;
        polishView8.drawMode = 0;
        polishView8.splashBitmap = splashLayout.createGrayscaleCopy(originalBitmap);
        drawingView.updateSplashBitmap();
        drawingView.refresh();
        drawingView.selectedColor = -2;
    }

    /**
     * Every call starts from a fresh grayscale copy of originalBitmap, so a new tint replaces the
     * last one instead of stacking on it.
     */
    public final void applyColorFilter(ColorAdapter.FilterItem filterItem) {
        // Tints the grayscale copy by scaling each channel with the selected color.
        if (filterItem.applied) {
            workingBitmap = createGrayscaleCopy(originalBitmap);
            Canvas canvas = new Canvas(workingBitmap);
            Paint paint = new Paint();
            int i = filterItem.color;
            // The 4x5 matrix rows are R, G, B, A. Each channel is multiplied by the color's own
            // component over 256, with no offset. For 0xFF00FF00, red and blue become 0 and green
            // and alpha are scaled by 255/256 ≈ 0.996, so a gray pixel of 128 at alpha 255 turns
            // into green 127.5 at alpha 254.
            paint.setColorFilter(new ColorMatrixColorFilter(new float[]{((float) ((i >> 16) & 255)) / 256.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, ((float) ((i >> 8) & 255)) / 256.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, ((float) (i & 255)) / 256.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, ((float) ((i >> 24) & 255)) / 256.0f, 0.0f}));
            canvas.drawBitmap(workingBitmap, 0.0f, 0.0f, paint);
            // The view gets the tinted copy, redraws, and takes the filter's color as
            // selectedColor.
            drawingView.splashBitmap = workingBitmap;
            drawingView.updateSplashBitmap();
            drawingView.refresh();
            drawingView.selectedColor = filterItem.color;
            appliedFilters.add(filterItem);
            return;
        }
        workingBitmap = createGrayscaleCopy(originalBitmap);
        Canvas canvas2 = new Canvas(workingBitmap);
        Paint paint2 = new Paint();
        int i2 = filterItem.color;
        paint2.setColorFilter(new ColorMatrixColorFilter(new float[]{((float) ((i2 >> 16) & 255)) / 256.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, ((float) ((i2 >> 8) & 255)) / 256.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, ((float) (i2 & 255)) / 256.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, ((float) ((i2 >> 24) & 255)) / 256.0f, 0.0f}));
        canvas2.drawBitmap(workingBitmap, 0.0f, 0.0f, paint2);
        drawingView.splashBitmap = workingBitmap;
        drawingView.updateSplashBitmap();
        drawingView.refresh();
        drawingView.selectedColor = filterItem.color;
        appliedFilters.add(filterItem);
    }

    /**
     * Highlights only the fit tab, sets zoom back to 1 and recomputes the radius at that scale
     * before fitting. Size progress 30 gives a radius of 40.
     */
    public final void showFitMode() {
        this.manualTab.setBackground(null);
        this.colorTab.setBackground(null);
        this.grayTab.setBackground(null);
        this.fitTab.setBackgroundResource(R.drawable.select_round);
        this.manualIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));
        this.colorIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));
        this.grayIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));
        this.fitIcon.setColorFilter(ContextCompat.getColor(this, R.color.black));
        drawingView.scale = 1.0f;
        drawingView.brushRadius = ((float) (sizeSeekBar.getProgress() + 10)) / drawingView.scale;
        drawingView.applyScale();
        drawingView.fitToView();
    }

    /**
     * Marks both the manual and the color tab as selected and shows the view panel. It then
     * rebuilds workingBitmap, clears the view's drawing, returns zoom to 1, fits, updates the
     * brush and empties historyStack.
     */
    public final void resetEditing() {
        this.manualTab.setBackgroundResource(R.drawable.select_round);
        this.colorTab.setBackgroundResource(R.drawable.select_round);
        this.grayTab.setBackground(null);
        this.fitTab.setBackground(null);
        this.manualIcon.setColorFilter(ContextCompat.getColor(this, R.color.black));
        this.colorIcon.setColorFilter(ContextCompat.getColor(this, R.color.black));
        this.grayIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));
        this.fitIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));
        this.viewPanel.setVisibility(View.VISIBLE);
        workingBitmap = createGrayscaleCopy(originalBitmap);
        drawingView.resetDrawing();
        drawingView.scale = 1.0f;
        drawingView.applyScale();
        drawingView.fitToView();
        drawingView.updateBrush();
        historyStack.clear();
    }

    /**
     * Returns a new bitmap of the same size and only reads the source; a null source throws on
     * getWidth. Saturation 0 removes color, and ARGB_4444 keeps 4 bits per channel, so each
     * channel of the copy has 16 levels.
     */
    public Bitmap createGrayscaleCopy(Bitmap bitmap) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return createBitmap;
    }

    /**
     * The ad unit comes from the interstitial string resource. Loading is asynchronous:
     * interstitialAd keeps its old value until a callback sets it to the loaded ad or to null, so
     * an action right after this call may still find no ad.
     */
    public final void loadInterstitialAd() {
        InterstitialAd.load(this, getResources().getString(R.string.interstitial), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    @Override
    public void onFilterSelected(final ColorAdapter.FilterItem filterItem) {
        // An interstitial is offered on every third counted action.
        if (AdCounter.getCount(this) % 3 == 0) {
            // The counter restarts here. When an ad is ready it is saved as 1 and the method
            // returns, which leaves the filter to the ad callbacks.
            AdCounter.count = 0;
            if (this.interstitialAd != null) {
                this.interstitialAd.show(this);
                this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // With an ad shown, the filter is applied once the ad closes instead of
                        // after the block.
                        applyColorFilter(filterItem);
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        loadInterstitialAd();
                        applyColorFilter(filterItem);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the field once the ad is on screen keeps the same ad from being
                        // shown twice; the dismiss and fail callbacks load the next one.
                        interstitialAd = null;
                    }
                });
                AdCounter.saveCount(this, ++AdCounter.count);
                return;
            } else {
                // With no ad ready, a load starts and the code falls through, so the filter is
                // applied now and the count is saved as 1.
                loadInterstitialAd();
            }
        }
        AdCounter.count++;
        AdCounter.saveCount(this, AdCounter.count);
        // Without a shown ad the filter is applied at once.
        applyColorFilter(filterItem);
    }

    /**
     * With request code 2 and RESULT_OK, a SplashRefreshRunnable is posted when
     * ImageUtils.isPathValid passes and the file exists. For any other result, a missing intent or
     * missing data is only logged; otherwise the same runnable is posted when the path check
     * passes.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i2 == RESULT_OK && i == 2) {
            if (ImageUtils.isPathValid(null)) {
                File file = new File((String) null);
                if (file.exists()) {
                    if (Build.VERSION.SDK_INT < 24) {
                        Uri.fromFile(file);
                    } else {
                        FileProvider.getUriForFile(this, "com.example.photoeditorlite.provider", file);
                    }
                    // Posting to the container queues the runnable on the UI thread after the work
                    // already queued there.
                    this.containerLayout.post(new SplashRefreshRunnable(this));
                }
            }
        } else if (intent == null || intent.getData() == null) {
            Log.e("TAG", "");
        } else {
            if (i == 3) {
                intent.getData();
            }
            if (ImageUtils.isPathValid(null)) {
                this.containerLayout.post(new SplashRefreshRunnable(this));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, so the no-title and fullscreen
        // setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_splash);
        // From here on, an uncaught exception on any thread without its own handler goes to
        // CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        // The first ad load starts right away, so an ad may be ready by the first counted action.
        loadInterstitialAd();
        this.containerLayout = (RelativeLayout) findViewById(R.id.relativeLayoutContainer);
        brushView = (SplashBrushView) findViewById(R.id.brushView);
        historyStack = new Vector();
        // screenWidth takes the display width in pixels, read through the display's size.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        screenWidth = point.x;
        drawingView = (PolishSplashView) findViewById(R.id.drawingImageView);
        // If BitmapHolder holds nothing, the originalBitmap left from an earlier screen is kept,
        // and the grayscale copy below needs it to be non-null.
        Bitmap bitmap = BitmapHolder.bitmap;
        if (bitmap != null) {
            originalBitmap = bitmap;
        }
        workingBitmap = createGrayscaleCopy(originalBitmap);
        this.colorIcon = (ImageView) findViewById(R.id.imageViewColor);
        this.grayIcon = (ImageView) findViewById(R.id.imageViewGray);
        this.manualIcon = (ImageView) findViewById(R.id.imageViewManual);
        this.fitIcon = (ImageView) findViewById(R.id.imageViewFit);
        TextView textView = (TextView) findViewById(R.id.textViewColor);
        TextView textView2 = (TextView) findViewById(R.id.textViewGray);
        TextView textView3 = (TextView) findViewById(R.id.textViewManual);
        TextView textView4 = (TextView) findViewById(R.id.textViewFit);
        this.viewPanel = (RelativeLayout) findViewById(R.id.relativeLayoutView);
        this.colorTab = (RelativeLayout) findViewById(R.id.rl_color);
        this.grayTab = (RelativeLayout) findViewById(R.id.rl_gray);
        this.manualTab = (RelativeLayout) findViewById(R.id.rl_manual);
        this.fitTab = (RelativeLayout) findViewById(R.id.rl_fit);
        sizeSeekBar = (SeekBar) findViewById(R.id.seekBarSize);
        opacitySeekBar = (SeekBar) findViewById(R.id.seekBarOpacity);
        // Size runs 0 to 100, so with the +10 offset the radius at scale 1 spans 10 to 110.
        // Opacity runs 0 to 240, which gives brushOpacity 15 to 255.
        sizeSeekBar.setMax(100);
        opacitySeekBar.setMax(240);
        // The size bar starts at the view's current radius less the offset of 10 that
        // onProgressChanged adds.
        sizeSeekBar.setProgress((int) drawingView.brushRadius - 10);
        opacitySeekBar.setProgress(drawingView.brushOpacity);
        // Listeners are attached after the initial setProgress calls, so those first values don't
        // pass through onProgressChanged.
        sizeSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        drawingView.resetDrawing();
        final Handler handler = new Handler();
        // Re-posts itself every two seconds while the screen lives.
        this.repeatingTask = new Runnable() {
            @Override
            public void run() {
                // The task re-posts itself every two seconds and does nothing else; it stops once
                // the screen is destroyed, so it no longer holds it.
                if (!isDestroyed()) {
                    handler.postDelayed(repeatingTask, 2000);
                }
            }
        };
        handler.post(this.repeatingTask);
        // The color list is set up through ColorUtils and gets a ColorAdapter built with this
        // activity, which stays visible.
        ColorUtils.setupRecyclerView(0, false, this.recyclerView = (RecyclerView) findViewById(R.id.recyclerViewColor));
        this.recyclerView.setAdapter(new ColorAdapter(this, this));
        this.recyclerView.setVisibility(View.VISIBLE);
        // Save, close and the three mode tabs run the same gate: if the count is a multiple of 3
        // it restarts at 0. With an ad ready, the ad is shown and the action moves into its
        // dismissed and failed callbacks. Otherwise a load starts and the action runs at once.
        findViewById(R.id.imageViewSaveSplash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AdCounter.getCount(SplashLayout.this) % 3 == 0) {
                    AdCounter.count = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(SplashLayout.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                returnToEditor(SplashLayout.this);
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitialAd();
                                returnToEditor(SplashLayout.this);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        // With an ad shown, the click ends here with the count saved as 1;
                        // returnToEditor then runs from a callback.
                        AdCounter.saveCount(SplashLayout.this, ++AdCounter.count);
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                }
                AdCounter.count++;
                AdCounter.saveCount(SplashLayout.this, AdCounter.count);
                // Without a shown ad saving returns the result to the editor straight away; a
                // shown ad's callbacks do it once it is closed.
                returnToEditor(SplashLayout.this);
            }
        });
        findViewById(R.id.imageViewCloseSplash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AdCounter.getCount(SplashLayout.this) % 3 == 0) {
                    AdCounter.count = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(SplashLayout.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Both the dismissed and the failed callback leave the screen the
                                // same way as the direct path below.
                                SplashLayout.this.onBackPressed();
                                finish();
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitialAd();
                                SplashLayout.this.onBackPressed();
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        AdCounter.saveCount(SplashLayout.this, ++AdCounter.count);
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                }
                AdCounter.count++;
                AdCounter.saveCount(SplashLayout.this, AdCounter.count);
                // Closing calls onBackPressed and then finishes the activity, at once or, when an
                // ad is shown, from its callbacks.
                SplashLayout.this.onBackPressed();
                finish();
            }
        });
        // The manual tab is gated like save, and in every path it ends in showManualMode.
        findViewById(R.id.relativeLayoutManual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AdCounter.getCount(SplashLayout.this) % 3 == 0) {
                    AdCounter.count = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(SplashLayout.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                SplashLayout.showManualMode(SplashLayout.this);
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitialAd();
                                showManualMode(SplashLayout.this);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        AdCounter.saveCount(SplashLayout.this, ++AdCounter.count);
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                }
                AdCounter.count++;
                AdCounter.saveCount(SplashLayout.this, AdCounter.count);
                showManualMode(SplashLayout.this);
            }
        });
        // The color tab follows the same gate and ends in showColorMode.
        findViewById(R.id.relativeLayoutColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AdCounter.getCount(SplashLayout.this) % 3 == 0) {
                    AdCounter.count = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(SplashLayout.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                showColorMode(SplashLayout.this);
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitialAd();
                                showColorMode(SplashLayout.this);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        AdCounter.saveCount(SplashLayout.this, ++AdCounter.count);
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                }
                AdCounter.count++;
                AdCounter.saveCount(SplashLayout.this, AdCounter.count);
                showColorMode(SplashLayout.this);
            }
        });
        // The gray tab follows the same gate and ends in showGrayMode.
        findViewById(R.id.relativeLayoutGray).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AdCounter.getCount(SplashLayout.this) % 3 == 0) {
                    AdCounter.count = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(SplashLayout.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                showGrayMode(SplashLayout.this);
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitialAd();
                                showGrayMode(SplashLayout.this);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        AdCounter.saveCount(SplashLayout.this, ++AdCounter.count);
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                }
                AdCounter.count++;
                AdCounter.saveCount(SplashLayout.this, AdCounter.count);
                showGrayMode(SplashLayout.this);
            }
        });
        // Reset and fit are wired through ResetClickListener and FitClickListener, each given this
        // activity, instead of through the gate code written here.
        findViewById(R.id.imageViewReset).setOnClickListener(new ResetClickListener(this));
        findViewById(R.id.imageViewFit).setOnClickListener(new FitClickListener(this));
    }

    /**
     * Both bars route here, so the seek bar's id decides which brush property changes.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        int id = seekBar.getId();
        if (id == R.id.seekBarOpacity) {
            // For opacity, the brush preview is shown at the current radius with alpha equal to
            // the raw progress, while the drawing view gets progress + 15. Progress 100 gives a
            // preview alpha of 100 and a brush opacity of 115.
            SplashBrushView splashBrushView = brushView;
            splashBrushView.hideShape = false;
            splashBrushView.setShapeRadiusRatio(drawingView.brushRadius);
            brushView.shape.paint.setAlpha(opacitySeekBar.getProgress());
            brushView.invalidate();
            drawingView.brushOpacity = i + 15;
            drawingView.updateBrush();
        } else if (id == R.id.seekBarSize) {
            Log.wtf("radious :", "" + sizeSeekBar.getProgress());
            // The radius is the size progress plus 10, divided by the zoom scale: progress 30
            // gives 40 at scale 1 and 20 at scale 2.
            drawingView.brushRadius = ((float) (sizeSeekBar.getProgress() + 10)) / drawingView.scale;
            drawingView.updateBrush();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        new Paint(1).setColor(-16711936);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Each lifted finger on the activity counts as one action toward
        // the ad counter.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
            // Unlike the buttons, this gate doesn't return after showing an ad, so the count reset
            // to 0 is then incremented and saved as 1 in every path.
            if (AdCounter.getCount(this) % 3 == 0) {
                AdCounter.count = 0;
                if (this.interstitialAd != null) {
                    this.interstitialAd.show(this);
                    this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            loadInterstitialAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            loadInterstitialAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            interstitialAd = null;
                        }
                    });
                } else {
                    loadInterstitialAd();
                }
            }
            // Activity.onTouchEvent only gets touch events that no view consumed, so releases that
            // a view handles are not counted here.
            AdCounter.count++;
            AdCounter.saveCount(this, AdCounter.count);
            Log.e("TAG", "onTouchEvent: " + AdCounter.getCount(this));
        }
        // The default activity handling decides the return value; the counting above doesn't
        // change it.
        return super.onTouchEvent(motionEvent);
    }
}
