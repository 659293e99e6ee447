/*
 * Lets the user paint blur onto a photo: the bitmap arrives through BitmapHolder, a
 * RenderScript-blurred copy is made, and both go to PolishBlurView, which is given one or the
 * other as its current bitmap depending on whether the eraser or blur tab is active. Two seek bars
 * drive the brush size and the blur radius; when the blur bar is released, a confirmation dialog
 * appears and the copy is re-blurred in a background AsyncTask. Toolbar buttons and unhandled
 * touches pass through the shared AdCounter, which shows an interstitial every third counted
 * action and then runs the button's action from the ad callbacks. Saving writes the result bitmap
 * back to BitmapHolder and returns RESULT_OK. Views and bitmaps live in static fields shared by
 * the static helpers and BlurTask, so onCreate must bind them before any helper runs.
 */
package com.pelmeza.photoeditorlite.layout;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.editor.core.ads.AdCounter;
import com.editor.core.base.BaseActivity;
import com.editor.core.data.BitmapHolder;
import com.app.editor.image.ImageUpdater;
import com.editor.core.crash.CrashHandler;
import com.app.editor.utils.FilePathUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.graphics.image.util.ImageUtils;

import com.pelmeza.photoeditorlite.R;
import com.pelmeza.photoeditorlite.activities.EditorActivity;
import com.pelmeza.photoeditorlite.draw.BlurBrushView;
import com.pelmeza.photoeditorlite.polish.PolishBlurView;

import java.io.File;

/**
 * The static fields are rebound each time onCreate runs, and the static helpers below read them
 * directly, so every helper assumes an instance has already been created.
 */
public class BlurLayout extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    public static int screenWidth;

    /**
     * Target of all drawing calls; its scale, brushRatio, dRadius and dMode are read and written
     * from several methods here.
     */
    public static PolishBlurView blurView;

    public static SeekBar sizeSeekBar;

    public static SeekBar blurSeekBar;

    /**
     * Source image for every blur pass and the bitmap the eraser tab shows; a value from an
     * earlier screen stays in place when BitmapHolder is empty.
     */
    public static Bitmap originalBitmap;
    /**
     * Derived from originalBitmap at radius dRadius, rebuilt in onCreate and again by BlurTask
     * whenever the blur strength is confirmed.
     */
    public static Bitmap blurredBitmap;
    public static BlurBrushView brushView;

    public RelativeLayout containerLayout;

    public String imagePath;

    public Uri imageUri;

    /**
     * True while the eraser tab is active; BlurTask checks it to decide whether the fresh blur
     * should replace the displayed bitmap.
     */
    public boolean eraseMode;

    public ProgressDialog progressDialog;

    public ImageView eraserIcon, blurIcon, fitIcon;
    public RelativeLayout eraserTab, blurTab, fitTab;

    /**
     * Blur bar value at the start of a drag, restored if the user cancels the warning dialog.
     */
    public int previousProgress;
    /**
     * Null until a load succeeds, after a failed load, and right after an ad is shown, because an
     * interstitial object can only be shown once.
     */
    public InterstitialAd interstitialAd;



    /**
     * Hands the edited bitmap back through BitmapHolder and returns RESULT_OK. If there is no
     * result, the previous cache entry is left as it is.
     */
    public static void saveAndFinish(BlurLayout blurLayout) {
        Bitmap result = blurView.resultBitmap;
        if (result != null) {
            BitmapHolder.bitmap = result;
        }
        // The intent only carries the result back to the caller; setResult does not start
        // EditorActivity.
        Intent intent = new Intent(blurLayout, EditorActivity.class);
        intent.putExtra("MESSAGE", "done");
        blurLayout.setResult(RESULT_OK, intent);
        blurLayout.finish();
    }

    public static void selectEraser(BlurLayout blurLayout) {
        blurLayout.eraserTab.setBackgroundResource(R.drawable.select_round);
        blurLayout.blurTab.setBackground(null);
        blurLayout.fitTab.setBackground(null);
        blurLayout.eraserIcon.setColorFilter(ContextCompat.getColor(blurLayout, R.color.black));
        blurLayout.blurIcon.setColorFilter(ContextCompat.getColor(blurLayout, R.color.white));
        blurLayout.fitIcon.setColorFilter(ContextCompat.getColor(blurLayout, R.color.white));
        blurLayout.eraseMode = true;
        // dMode is reset to 0 and the source bitmap swapped before apply and refresh run, in that
        // order, so the view redraws from the original image.
        blurView.dMode = 0;
        blurView.currentBitmap = originalBitmap;
        blurView.apply();
        blurView.refresh();
    }

    public static void selectBlur(BlurLayout blurLayout) {
        blurLayout.blurTab.setBackgroundResource(R.drawable.select_round);
        blurLayout.eraserTab.setBackground(null);
        blurLayout.fitTab.setBackground(null);
        blurLayout.eraserIcon.setColorFilter(ContextCompat.getColor(blurLayout, R.color.white));
        blurLayout.blurIcon.setColorFilter(ContextCompat.getColor(blurLayout, R.color.black));
        blurLayout.fitIcon.setColorFilter(ContextCompat.getColor(blurLayout, R.color.white));
        blurLayout.eraseMode = false;
        blurView.dMode = 0;
        // Uses whatever blurredBitmap holds now, so a blur finished by BlurTask while the eraser
        // was active shows up here.
        blurView.currentBitmap = blurredBitmap;
        blurView.apply();
        blurView.refresh();
    }

    public static void resetBlur(BlurLayout blurLayout) {
        blurLayout.blurView.clear();
        PolishBlurView polishBlurView = blurLayout.blurView;
        // Same reset order that BlurTask uses after a re-blur: clear, scale back to 1, brush
        // ratio, offset, then redraw.
        polishBlurView.scale = 1.0f;
        polishBlurView.setBrushRatio();
        blurLayout.blurView.calculateOffset();
        blurLayout.blurView.redraw();
    }

    public static void selectFit(BlurLayout blurLayout) {
        blurLayout.fitTab.setBackgroundResource(R.drawable.select_round);
        blurLayout.blurTab.setBackground(null);
        blurLayout.eraserTab.setBackground(null);
        blurLayout.eraserIcon.setColorFilter(ContextCompat.getColor(blurLayout, R.color.white));
        blurLayout.blurIcon.setColorFilter(ContextCompat.getColor(blurLayout, R.color.white));
        blurLayout.fitIcon.setColorFilter(ContextCompat.getColor(blurLayout, R.color.black));
        // Zoom goes back to 1 before the brush size is recomputed, so the division by scale simply
        // gives progress plus 10; for example, size progress 20 gives a brush ratio of 30. Eraser
        // and blur state are left as they are.
        blurView.scale = 1.0f;
        blurView.brushRatio = (sizeSeekBar.getProgress() + 10) / blurView.scale;
        brushView.setShapeRadiusRatio((((float) (sizeSeekBar.getProgress() + 10)) / blurView.scale));
        blurView.setBrushRatio();
        blurView.calculateOffset();
    }

    public final void loadInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous, so interstitialAd can still be null when a button is pressed;
        // the click handlers then request another load and run their action without an ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial), adRequest, new InterstitialAdLoadCallback() {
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 with RESULT_OK expects a file to have been written at imagePath; nothing
        // happens if the path is invalid or the file is missing.
        if (resultCode == RESULT_OK && requestCode == 2) {
            if (ImageUtils.isPathValid(imagePath)) {
                File file = new File(imagePath);
                if (file.exists()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        imageUri = Uri.fromFile(file);
                    } else {
                        imageUri = FileProvider.getUriForFile(this, "com.example.photoeditorlite.provider", file);
                    }
                    // Posting to the container queues ImageUpdater on the UI thread instead of
                    // running it inside this callback.
                    containerLayout.post(new ImageUpdater(this));
                }
            }
        } else if (data != null && data.getData() != null) {
            if (requestCode == 3) {
                Uri selectedImageUri = data.getData();
                imageUri = selectedImageUri;
                if (selectedImageUri != null) {
                    imagePath = FilePathUtils.getPath(this, selectedImageUri);
                } else {
                    Toast.makeText(this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }
            } else {
                // For any request code other than 3, the path is cleared, so the validity check
                // below fails and no update is posted.
                imagePath = null;
            }
            if (ImageUtils.isPathValid(imagePath)) {
                containerLayout.post(new ImageUpdater(this));
            }
        } else {
            Log.e("TAG", "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, which is why this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_blur);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Replaces the handler for every thread in the process, not just this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;

        loadInterstitial();
        this.containerLayout = (RelativeLayout) findViewById(R.id.relativeLayoutContainer);
        this.blurView = (PolishBlurView) findViewById(R.id.drawingImageView);

        // The image comes in through the shared BitmapHolder. If the cache is empty, the static
        // original from earlier is kept.
        Bitmap cachedBitmap = BitmapHolder.bitmap;
        if (cachedBitmap != null) {
            this.originalBitmap = cachedBitmap;
        }
        // originalBitmap must be non-null here, because blurBitmap copies it right away; with a
        // cold start and an empty BitmapHolder this line throws.
        this.blurredBitmap = blurBitmap(this, originalBitmap, blurView.dRadius);
        this.eraserIcon = (ImageView) findViewById(R.id.imageViewEraser);
        this.blurIcon = (ImageView) findViewById(R.id.imageViewBlur);
        this.fitIcon = (ImageView) findViewById(R.id.imageViewFit);
        this.eraserTab = (RelativeLayout) findViewById(R.id.rl_eraser);
        this.blurTab = (RelativeLayout) findViewById(R.id.rl_blur);
        this.fitTab = (RelativeLayout) findViewById(R.id.rl_fit);
        this.sizeSeekBar = (SeekBar) findViewById(R.id.seekBarSize);
        this.blurSeekBar = (SeekBar) findViewById(R.id.seekBarBlur);
        BlurBrushView blurBrushView = (BlurBrushView) findViewById(R.id.brushView);
        this.brushView = blurBrushView;
        // Uses the size bar's fraction of its layout-defined maximum; for example, 50 of 100 gives
        // 0.5. This stays in effect until the bar is first moved.
        blurBrushView.setShapeRadiusRatio(((float) sizeSeekBar.getProgress()) / ((float) sizeSeekBar.getMax()));
        this.sizeSeekBar.setMax(100);
        // The brush ratio is truncated to an int, less the 10 that onProgressChanged adds, to fit
        // the bar. For example, 30.7 shows as 20.
        this.sizeSeekBar.setProgress((int) blurView.brushRatio - 10);
        // The maximum of 24 works with the +1 in onProgressChanged, so the blur radius never goes
        // above 25; the bar starts at the radius less that 1.
        this.blurSeekBar.setMax(24);
        this.blurSeekBar.setProgress(blurView.dRadius - 1);
        Bitmap blankBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blankBitmap = blankBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(blankBitmap);
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(Color.GREEN);
        // Listeners are attached only after the initial setProgress calls, so those calls do not
        // fire onProgressChanged and do not redraw at startup.
        this.sizeSeekBar.setOnSeekBarChangeListener(this);
        this.blurSeekBar.setOnSeekBarChangeListener(this);
        this.blurView.clear();
        // Created once here and shown and dismissed by BlurTask for every re-blur.
        this.progressDialog = new ProgressDialog(this);
        findViewById(R.id.imageViewSaveBlur).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int count = AdCounter.getCount(BlurLayout.this);
                // The stored count decides when to show. A multiple of 3 shows the ad, resets the
                // count to 0, and 1 is saved. The action runs once: from the ad's callbacks when
                // one is shown, else right away.
                if (count % 3 == 0) {
                    AdCounter.count = 0;
                    // With no ad loaded, the code skips this block and falls into the else, which
                    // requests a load and lets the save run immediately.
                    if (interstitialAd != null) {
                        interstitialAd.show(BlurLayout.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                saveAndFinish(BlurLayout.this);
                                loadInterstitial();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitial();
                                saveAndFinish(BlurLayout.this);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the reference at show time stops the same single-use ad
                                // from being shown again; the dismissed and failed callbacks each
                                // load the next one.
                                interstitialAd = null;

                            }
                        });
                        // Count 1 is saved before returning, so the save itself waits for the
                        // dismissed or failed callback.
                        AdCounter.saveCount(BlurLayout.this, ++AdCounter.count);
                        return;
                    } else {
                        loadInterstitial();
                    }

                }
                AdCounter.count++;
                AdCounter.saveCount(BlurLayout.this, AdCounter.count);

                saveAndFinish(BlurLayout.this);

            }
        });
        findViewById(R.id.imageViewCloseBlur).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same every-third-action counting as Save, but the final action leaves the screen
                // by calling onBackPressed and then finish.
                int count = AdCounter.getCount(BlurLayout.this);
                if (count % 3 == 0) {
                    AdCounter.count = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(BlurLayout.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Runs only after the ad closes, so the screen stays underneath
                                // the interstitial until the user dismisses it.
                                onBackPressed();
                                finish();
                                loadInterstitial();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitial();
                                onBackPressed();
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;

                            }
                        });
                        AdCounter.saveCount(BlurLayout.this, ++AdCounter.count);
                        return;
                    } else {
                        loadInterstitial();
                    }
                }
                AdCounter.count++;
                AdCounter.saveCount(BlurLayout.this, AdCounter.count);

                onBackPressed();
                finish();
            }
        });
        findViewById(R.id.relativeLayoutEraser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Eraser tab: same ad counting, ending in selectEraser either from the ad callback
                // or directly.
                int count = AdCounter.getCount(BlurLayout.this);
                if (count % 3 == 0) {
                    AdCounter.count = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(BlurLayout.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                selectEraser(BlurLayout.this);
                                loadInterstitial();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitial();
                                selectEraser(BlurLayout.this);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;

                            }
                        });
                        AdCounter.saveCount(BlurLayout.this, ++AdCounter.count);
                        return;
                    } else {
                        loadInterstitial();
                    }
                }
                AdCounter.count++;
                AdCounter.saveCount(BlurLayout.this, AdCounter.count);

                selectEraser(BlurLayout.this);
            }
        });
        findViewById(R.id.relativeLayoutBlur).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blur tab: same ad counting, ending in selectBlur.
                int count = AdCounter.getCount(BlurLayout.this);
                if (count % 3 == 0) {
                    AdCounter.count = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(BlurLayout.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                selectBlur(BlurLayout.this);
                                loadInterstitial();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitial();
                                selectBlur(BlurLayout.this);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;

                            }
                        });
                        AdCounter.saveCount(BlurLayout.this, ++AdCounter.count);
                        return;
                    } else {
                        loadInterstitial();
                    }
                }
                AdCounter.count++;
                AdCounter.saveCount(BlurLayout.this, AdCounter.count);

                selectBlur(BlurLayout.this);
            }
        });
        findViewById(R.id.imageViewReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset button: same ad counting, ending in resetBlur, which clears drawing and
                // zoom without touching the blur radius.
                int count = AdCounter.getCount(BlurLayout.this);
                if (count % 3 == 0) {
                    AdCounter.count = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(BlurLayout.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                resetBlur(BlurLayout.this);
                                loadInterstitial();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitial();
                                resetBlur(BlurLayout.this);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;

                            }
                        });
                        AdCounter.saveCount(BlurLayout.this, ++AdCounter.count);
                        return;
                    } else {
                        loadInterstitial();
                    }
                }
                AdCounter.count++;
                AdCounter.saveCount(BlurLayout.this, AdCounter.count);

                resetBlur(BlurLayout.this);
            }
        });
        findViewById(R.id.relativeLayoutFit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fit button: same ad counting, ending in selectFit.
                int count = AdCounter.getCount(BlurLayout.this);
                if (count % 3 == 0) {
                    AdCounter.count = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(BlurLayout.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                selectFit(BlurLayout.this);
                                loadInterstitial();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitial();
                                selectFit(BlurLayout.this);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;

                            }
                        });
                        AdCounter.saveCount(BlurLayout.this, ++AdCounter.count);
                        return;
                    } else {
                        loadInterstitial();
                    }
                }
                AdCounter.count++;
                AdCounter.saveCount(BlurLayout.this, AdCounter.count);
                selectFit(BlurLayout.this);
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        // Both bars share this listener, so the view id picks the branch; any other id falls
        // through and does nothing.
        if (id != R.id.seekBarBlur) {
            if (id == R.id.seekBarSize) {
                brushView.showCircle = true;
                brushView.brushState.paint.setAlpha(255);

                // The brush size is divided by the current zoom so the brush keeps the same size
                // on the image; for example, progress 20 at scale 2 gives a ratio of 15.
                brushView.setShapeRadiusRatio(((float) (sizeSeekBar.getProgress() + 10)) / blurView.scale);
                brushView.invalidate();

                this.blurView.brushRatio = ((float) (this.sizeSeekBar.getProgress() + 10)) / blurView.scale;
                this.blurView.redraw();
            }
        } else {
            // During a blur drag the preview circle is hidden and the brush alpha follows progress
            // from 0 to 24, so the overlay fades in as the blur gets stronger.
            brushView.showCircle = false;
            brushView.setShapeRadiusRatio((blurView.brushRatio));
            brushView.brushState.paint.setAlpha(blurSeekBar.getProgress());
            brushView.invalidate();
            // Only dRadius changes while dragging; blurredBitmap is rebuilt by BlurTask after the
            // user confirms in onStopTrackingTouch.
            blurView.dRadius = progress + 1;
            blurView.redraw();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.seekBarBlur) {
            // Saved before the drag changes dRadius, so Cancel can restore both the bar and the
            // radius.
            previousProgress = blurSeekBar.getProgress();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.seekBarBlur) {
            // Every release of the blur bar opens the dialog, even if the value did not change.
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Warning");
            alertDialog.setMessage("Changing Blurriness will lose your current drawing progress!");
            // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
            alertDialog.setButton(-1, "Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The task ignores its arguments, so an empty array is passed.
                    new BlurTask().execute(new String[0]);
                }
            });
            alertDialog.setButton(-2, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // setProgress fires onProgressChanged again, which resets dRadius to
                    // previousProgress plus 1 and redraws.
                    blurSeekBar.setProgress(previousProgress);
                }
            });
            alertDialog.show();
        }
    }

    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        // ScriptIntrinsicBlur with a U8_4 element works on 8-bit RGBA pixels, so the input is
        // first copied to a mutable ARGB_8888 bitmap.
        Bitmap workingBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap outputBitmap =
                Bitmap.createBitmap(workingBitmap);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, workingBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25; callers get values in that range
        // from dRadius, which the blur bar sets to progress plus 1.
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // The blur is written into the output allocation, and copyTo moves the pixels back into
        // the Java bitmap that is returned.
        tmpOut.copyTo(outputBitmap);
        // Both allocations, the script and the RenderScript context are created for every call,
        // and all of them are destroyed before the method returns.
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        return outputBitmap;
    }

    public class BlurTask extends AsyncTask<String, Integer, Bitmap> {
        private BlurTask() {
        }


        @Override
        public Bitmap doInBackground(String... s) {
            BlurLayout blurryActivity = BlurLayout.this;
            // Runs off the UI thread, reads dRadius as left by the last drag, and overwrites the
            // static blurredBitmap that selectBlur later uses.
            blurredBitmap = BlurLayout.blurBitmap(blurryActivity.getApplicationContext(), originalBitmap, BlurLayout.blurView.dRadius);
            return blurredBitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // In eraser mode the displayed bitmap stays as the original; the new blur is used only
            // once the blur tab is selected again.
            if (!BlurLayout.this.eraseMode) {
                BlurLayout.blurView.currentBitmap = BlurLayout.blurredBitmap;
                BlurLayout.blurView.apply();
                BlurLayout.blurView.refresh();
            }
            // Drawing, zoom and brush ratio are reset after every re-blur, which is the loss of
            // progress the warning dialog mentions.
            BlurLayout.blurView.clear();
            BlurLayout.blurView.scale = 1.0f;
            BlurLayout.blurView.setBrushRatio();
            BlurLayout.blurView.calculateOffset();
            BlurLayout.blurView.redraw();
            // Guarded so that a dialog that is no longer showing is not dismissed a second time.
            if (BlurLayout.this.progressDialog.isShowing()) {
                BlurLayout.this.progressDialog.dismiss();
            }
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            BlurLayout.this.progressDialog.setMessage("Blurring...");
            BlurLayout.this.progressDialog.setIndeterminate(true);
            // Not cancelable, so the user cannot interact with the view while the background blur
            // replaces the bitmap.
            BlurLayout.this.progressDialog.setCancelable(false);
            BlurLayout.this.progressDialog.show();
        }


        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An Activity receives only touches that no view under it handled, so touches consumed by
        // the drawing view or the bars are not counted here.
        int action = ev.getActionMasked();
        // Each finished touch counts once toward the ad counter.
        if (action == MotionEvent.ACTION_UP) {
            // Every third counted action shows the interstitial, if one is loaded.
            int count = AdCounter.getCount(this);
            if (count % 3 == 0) {
                AdCounter.count = 0;
                // Unlike the buttons, no action waits on the ad here, so the count is still raised
                // to 1 below even when an ad is shown.
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            loadInterstitial();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            loadInterstitial();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            interstitialAd = null;

                        }
                    });
                } else {
                    loadInterstitial();
                }
            }
            AdCounter.count++;
            AdCounter.saveCount(this, AdCounter.count);
            Log.e("TAG", "onTouchEvent: " + AdCounter.getCount(this));

        }

        // The event always goes to the default Activity handling, and that result is returned,
        // whether or not the touch was counted.
        return super.onTouchEvent(ev);
    }

}
