/*
 * Runs the sticker eraser screen: it finds the tool buttons, seek bars and panels, then imports
 * the image on a background thread one second after start-up. It sends every tool choice, undo,
 * redo, background change, lasso cut, save and back through onClick to the EditorView that does
 * the editing. Every handled click, and each activity-level touch release, also goes through a
 * click counter saved via AdCounter. When the count read is a multiple of three and an
 * interstitial ad is loaded, the action waits until that ad is dismissed or fails to show. Saving
 * trims the padded editor output to canvasWidth by canvasHeight, masks it with originalBitmap and
 * hands it to the layout class matched by openFrom before finishing. State is shared through
 * public and static fields, so editorView must hold a view before any button other than back does
 * work.
 */
package com.pelmeza.photoeditorlite.eraser;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.graphics.image.util.ImageUtils;
import com.editor.core.ads.AdCounter;
import com.editor.core.base.BaseActivity;
import com.editor.core.crash.CrashHandler;
import app.photo.editor.eraser.BrushOffsetChangeListener;
import app.photo.editor.eraser.BrushSizeChangeListener;
import app.photo.editor.eraser.ExtractOffsetChangeListener;
import app.photo.editor.eraser.HistoryListener;
import app.photo.editor.eraser.ImageImportTask;
import app.photo.editor.eraser.ImportDismissListener;
import app.photo.editor.eraser.OffsetChangeListener;
import app.photo.editor.eraser.ThresholdChangeListener;
import app.photo.editor.eraser.view.EditorTouchListener;
import app.photo.editor.eraser.view.EditorView;
import com.ui.util.helper.ColorUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.pelmeza.photoeditorlite.R;
import com.pelmeza.photoeditorlite.layout.ArtLayout;
import com.pelmeza.photoeditorlite.layout.DripLayout;
import com.pelmeza.photoeditorlite.layout.MotionLayout;
import com.pelmeza.photoeditorlite.layout.NeonLayout;
import com.pelmeza.photoeditorlite.layout.WingLayout;

/**
 * Implements View.OnClickListener itself, so a single onClick method serves every button and
 * layout registered in onCreate, and a switch on the view id picks the action.
 */
public class StickerEraseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static and public, so it is shared by every instance of this activity and can be read or
     * replaced without an instance.
     */
    public static BitmapShader patternShader;
    public RelativeLayout mainLayout;
    /**
     * Tool touch targets. All except seekBarLayout are registered with this activity as click
     * listener, and their ids are the ones showToolPanel and onClick switch on.
     */
    public RelativeLayout autoLayout, eraserLayout, restoreLayout, extractLayout, zoomLayout, seekBarLayout, insideCutLayout, outsideCutLayout;
    /**
     * Option panels for the tools. showToolPanel keeps at most one of the three visible and hides
     * all three for the zoom tool.
     */
    public LinearLayout autoPanel, eraserPanel, lassoPanel;
    /**
     * Icons inside the tool layouts. Each activate method gives the active icon the select_round
     * background and a black tint, and clears and white-tints the others.
     */
    public ImageView undoButton, redoButton, autoButton, eraserButton, backButton, saveButton, backgroundCover, extractButton, backgroundButton, restoreButton, zoomButton, maskImage;
    public TextView brushSizeText, extractOffsetText, offsetText, brushOffsetText;
    /**
     * thresholdBar and brushSizeBar only get listeners in onCreate. The three offset bars are also
     * set by showToolPanel from the editor's current offset.
     */
    public SeekBar brushSizeBar, extractOffsetBar, offsetBar, brushOffsetBar, thresholdBar;
    public RelativeLayout backgroundLayout;
    /**
     * Editing surface that every tool, undo, redo and save call works on. While it is null,
     * onClick refuses every action except back.
     */
    public EditorView editorView;
    /**
     * Read by saveImage as the first argument to ImageUtils.applyMask.
     */
    public Bitmap originalBitmap;
    public InterstitialAd interstitialAd;
    /**
     * Caller tag from the launching intent's openFrom extra. saveImage compares it, ignoring case,
     * to pick which layout class receives the finished bitmap.
     */
    public String openFrom;
    /**
     * Chooses the starting backdrop in the delayed runnable of onCreate: true uses tbg3 and false
     * uses tbg.
     */
    public boolean isFirstLoad = true;

    /**
     * Target size of the saved image, since saveImage scales and crops the editor output to
     * exactly canvasWidth by canvasHeight. Being static, the values persist across instances of
     * this activity.
     */
    public static int canvasWidth, canvasHeight;
    /**
     * Screen width, and screen height minus 120 dp, both in pixels and computed in onCreate. Every
     * backdrop is decoded to fit this area.
     */
    public int screenWidth, availableHeight;

    /**
     * Cleared at the start of importImage.
     */
    public boolean importing = false;

    /**
     * Static bitmap that onDestroy recycles and clears, so it is no longer drawn or referenced
     * once this activity is destroyed.
     */
    public static Bitmap cachedBitmap;
    /**
     * Holds the finished image after saveImage. The same object is handed to the caller's layout
     * class.
     */
    public static Bitmap sharedBitmap;

    /**
     * Position in the six-step backdrop cycle of cycleBackground, 1 through 6. It is static, so
     * onCreate resets it to 1 to match the tbg backdrop it normally sets up.
     */
    public static int backgroundIndex = 1;

    /**
     * Starts the import: a blocking, non-cancelable progress dialog is shown, ImageImportTask runs
     * on a new thread with that dialog, and ImportDismissListener is attached to run when the
     * dialog is dismissed.
     */
    private void importImage() {
        importing = false;
        // ProgressDialog.show builds the dialog on the calling thread, so importImage has to run
        // on the UI thread, as it does from the delayed runnable in onCreate.
        ProgressDialog progressDialog = ProgressDialog.show(StickerEraseActivity.this, "", getResources().getString(R.string.importing_image), true);
        // With setCancelable(false), back and outside taps cannot close the dialog while the
        // import thread is still running.
        progressDialog.setCancelable(false);
        new Thread(new ImageImportTask(StickerEraseActivity.this, progressDialog)).start();
        progressDialog.setOnDismissListener(new ImportDismissListener(this));
    }


    /**
     * Builds the screen in a fixed order: window flags, layout, crash handler, ad preload, view
     * lookup, listener wiring, screen metrics, and finally a one-second delayed backdrop and
     * import.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; the platform throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_eraser);
        // Replaces the default uncaught exception handler, so crashes on any thread without its
        // own handler, including the import, undo and redo threads, go to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(StickerEraseActivity.this));
        // getStringExtra returns null when the launching intent has no openFrom extra.
        openFrom = getIntent().getStringExtra("openFrom");

        AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_slide_up);


        AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_slide_down);

        AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_scale_anim);
        // Starts loading the first interstitial now, so one may be ready by the time the click
        // counter first calls for it.
        loadInterstitialAd();

        // Each id must exist in activity_eraser; otherwise findViewById returns null and the
        // setOnClickListener calls below throw a NullPointerException.
        seekBarLayout = findViewById(R.id.relativeLayoutSeekBar);
        autoLayout = findViewById(R.id.relativeLayoutAuto);
        eraserLayout = findViewById(R.id.relativeLayoutEraser);
        restoreLayout = findViewById(R.id.relativeLayoutRestore);
        extractLayout = findViewById(R.id.relativeLayoutExtract);
        zoomLayout = findViewById(R.id.relativeLayoutZoom);


        autoButton = findViewById(R.id.imageViewAuto);
        extractButton = findViewById(R.id.imageViewExtract);
        eraserButton = findViewById(R.id.imageViewEraser);
        backgroundButton = findViewById(R.id.imageViewBackground);
        restoreButton = findViewById(R.id.imageViewRestore);
        zoomButton = findViewById(R.id.imageViewZoom);
        mainLayout = findViewById(R.id.main_rel);

        autoPanel = findViewById(R.id.linearLayoutAuto);
        eraserPanel = findViewById(R.id.linearLayoutEraser);
        lassoPanel = findViewById(R.id.lay_lasso_cut);

        insideCutLayout = findViewById(R.id.inside_cut_lay);
        outsideCutLayout = findViewById(R.id.outside_cut_lay);


        undoButton = findViewById(R.id.imageViewUndo);
        redoButton = findViewById(R.id.imageViewRedo);


        backButton = findViewById(R.id.btn_back);
        saveButton = findViewById(R.id.save_image_btn);

        backgroundLayout = findViewById(R.id.relativeLayoutBackground);
        backgroundCover = findViewById(R.id.imageViewBackgroundCover);

        brushSizeText = findViewById(R.id.textViewBrushSize);
        brushOffsetText = findViewById(R.id.textViewBrushOffset);
        offsetText = findViewById(R.id.textViewOffset);

        extractOffsetText = findViewById(R.id.textViewExtractOffset);

        // Back is the one button that onClick lets through while editorView is still null.
        backButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);

        undoButton.setEnabled(false);
        redoButton.setEnabled(false);

        saveButton.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        eraserLayout.setOnClickListener(this);
        autoLayout.setOnClickListener(this);
        extractLayout.setOnClickListener(this);
        zoomLayout.setOnClickListener(this);
        restoreLayout.setOnClickListener(this);
        insideCutLayout.setOnClickListener(this);
        outsideCutLayout.setOnClickListener(this);

        brushOffsetBar = findViewById(R.id.seekBarBrushOffset);
        offsetBar = findViewById(R.id.seekBarOffset);
        extractOffsetBar = findViewById(R.id.seekBarExtractOffset);

        brushOffsetBar.setOnSeekBarChangeListener(new BrushOffsetChangeListener(this));
        offsetBar.setOnSeekBarChangeListener(new OffsetChangeListener(this));
        extractOffsetBar.setOnSeekBarChangeListener(new ExtractOffsetChangeListener(this));

        brushSizeBar = findViewById(R.id.seekBarSize);
        brushSizeBar.setOnSeekBarChangeListener(new BrushSizeChangeListener(this));

        thresholdBar = findViewById(R.id.seekBarThreshold);
        thresholdBar.setOnSeekBarChangeListener(new ThresholdChangeListener(this));


        // Cleared before the delayed runnable below reads it, so that runnable takes the tbg
        // branch unless the field is set true again within the one-second delay.
        isFirstLoad = false;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        // 120 dp, converted to pixels, is subtracted from the screen height. For example, a 2000
        // px tall screen where 120 dp converts to 360 px gives an availableHeight of 1640.
        availableHeight = screenHeight - ImageUtils.dpToPx(StickerEraseActivity.this, 120f);
        // Reset because the static field may still hold the value left by an earlier instance. A
        // value of 1 pairs with the tbg backdrop, so the first cycleBackground call shows tbg1.
        backgroundIndex = 1;

        // The backdrop and import are deferred by 1000 ms through the main layout's message queue,
        // so they run on the UI thread after onCreate has returned.
        mainLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both branches decode a backdrop scaled to screenWidth by availableHeight,
                // register the same drawable as the background pattern, then start the import;
                // only the drawable differs.
                if (isFirstLoad) {
                    backgroundCover.setImageBitmap(ImageUtils.decodeScaledBitmap(StickerEraseActivity.this, R.drawable.tbg3, screenWidth, availableHeight));
                    ImageUtils.setBackgroundPattern(StickerEraseActivity.this, R.drawable.tbg3);
                    importImage();
                } else {
                    backgroundCover.setImageBitmap(ImageUtils.decodeScaledBitmap(StickerEraseActivity.this, R.drawable.tbg, screenWidth, availableHeight));
                    ImageUtils.setBackgroundPattern(StickerEraseActivity.this, R.drawable.tbg);
                    importImage();
                }
            }
        }, 1000);

    }

    /**
     * Shows the option panel for the tool whose layout id is given and syncs its offset bar; any
     * other id changes nothing. Eraser and restore share eraserPanel and brushOffsetBar.
     */
    public void showToolPanel(int id) {
        if (id == R.id.relativeLayoutEraser) {
            // The bar's progress is the editor offset shifted up by 150, so an offset of -20 shows
            // as 130 and an offset of 0 shows as 150.
            brushOffsetBar.setProgress(editorView.getOffset() + 150);
            eraserPanel.setVisibility(View.VISIBLE);
            autoPanel.setVisibility(View.GONE);
            lassoPanel.setVisibility(View.GONE);
        }
        if (id == R.id.relativeLayoutAuto) {
            offsetBar.setProgress(editorView.getOffset() + 150);
            eraserPanel.setVisibility(View.GONE);
            autoPanel.setVisibility(View.VISIBLE);
            lassoPanel.setVisibility(View.GONE);
        }
        if (id == R.id.relativeLayoutExtract) {
            // The extract tool has its own bar, extractOffsetBar, with the same +150 shift, and
            // uses the lasso panel.
            extractOffsetBar.setProgress(editorView.getOffset() + 150);
            eraserPanel.setVisibility(View.GONE);
            autoPanel.setVisibility(View.GONE);
            lassoPanel.setVisibility(View.VISIBLE);
        }
        if (id == R.id.relativeLayoutRestore) {
            brushOffsetBar.setProgress(editorView.getOffset() + 150);
            eraserPanel.setVisibility(View.VISIBLE);
            autoPanel.setVisibility(View.GONE);
            lassoPanel.setVisibility(View.GONE);
        }
        // Zoom has no option panel and no bar to sync, so all three panels are hidden.
        if (id == R.id.relativeLayoutZoom) {
            eraserPanel.setVisibility(View.GONE);
            autoPanel.setVisibility(View.GONE);
            lassoPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Handles every registered view's click. The view id picks one action, and apart from back
     * nothing runs until editorView exists. Each case first checks the click counter, then either
     * defers the action until an interstitial closes or runs it at once.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // Back passes this guard, so the user can leave even while editorView is null.
        if (editorView == null && v.getId() != R.id.btn_back) {
            Toast.makeText(StickerEraseActivity.this, getResources().getString(R.string.import_img_warning), Toast.LENGTH_SHORT).show();
            return;
        }
        // every third click shows an interstitial ad before the action runs
        switch (v.getId()) {

            case R.id.save_image_btn:
                // The check reads the saved count. When that count is a multiple of 3, the
                // in-memory AdCounter.clickCount is zeroed first, so the increment that follows in
                // either branch saves 1. If getClickCount returns what was last saved, the next
                // two clicks save 2 and 3, and the fourth click is checked against 3 again.
                if (AdCounter.getClickCount(StickerEraseActivity.this) % 3 == 0) {
                    AdCounter.clickCount = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(StickerEraseActivity.this);
                        // The action runs from this callback, not from the click: after the ad is
                        // dismissed, or as soon as it fails to show.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // On dismissal the save runs before the next ad is requested. The
                                // failure callback reverses that order, but both steps run either
                                // way.
                                saveImage();
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitialAd();
                                saveImage();

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Dropping the shown ad means later clicks cannot show it again. A
                                // new ad is only requested after dismissal or failure.
                                interstitialAd = null;
                            }
                        });
                        // The return keeps the action from also running right away, leaving it to
                        // the callback above.
                        AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                        return;
                    } else {
                        // Nothing is loaded yet, so a load starts for a later click. The action
                        // below runs right away.
                        loadInterstitialAd();
                    }
                }
                // Every click is counted and saved once, here or in the shown-ad branch above.
                AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                saveImage();


                break;
            // Undo uses the same ad gate as save. The ad callback calls undo, which shows its own
            // progress dialog and posts the history change to the UI thread.
            case R.id.imageViewUndo:
                if (AdCounter.getClickCount(StickerEraseActivity.this) % 3 == 0) {
                    AdCounter.clickCount = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(StickerEraseActivity.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                undo();
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitialAd();
                                undo();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                }
                AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                undo();

                break;
            case R.id.imageViewRedo:
                if (AdCounter.getClickCount(StickerEraseActivity.this) % 3 == 0) {
                    AdCounter.clickCount = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(StickerEraseActivity.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                redo();
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitialAd();
                                redo();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                }
                AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                redo();
                break;
            // Back also goes through the ad gate. When an ad is shown, onBackPressed waits until
            // the ad is dismissed or fails to show.
            case R.id.btn_back:
                if (AdCounter.getClickCount(StickerEraseActivity.this) % 3 == 0) {
                    AdCounter.clickCount = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(StickerEraseActivity.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                onBackPressed();
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitialAd();
                                onBackPressed();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                }
                AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                onBackPressed();

                break;
            // Background cycling shares the ad gate, and each click that gets through advances the
            // backdrop by one step.
            case R.id.relativeLayoutBackground:
                if (AdCounter.getClickCount(StickerEraseActivity.this) % 3 == 0) {
                    AdCounter.clickCount = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(StickerEraseActivity.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                cycleBackground();
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitialAd();
                                cycleBackground();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                }
                AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                cycleBackground();

                break;
            // The eraser, auto, extract, restore and zoom cases all use the same gate and end in
            // the matching activate method.
            case R.id.relativeLayoutEraser:
                if (AdCounter.getClickCount(StickerEraseActivity.this) % 3 == 0) {
                    AdCounter.clickCount = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(StickerEraseActivity.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                activateEraserTool();
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitialAd();
                                activateEraserTool();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                }
                AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                activateEraserTool();
                break;
            case R.id.relativeLayoutAuto:
                if (AdCounter.getClickCount(StickerEraseActivity.this) % 3 == 0) {
                    AdCounter.clickCount = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(StickerEraseActivity.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                activateAutoTool();
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitialAd();
                                activateAutoTool();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                }
                AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                activateAutoTool();

                break;
            case R.id.relativeLayoutExtract:
                if (AdCounter.getClickCount(StickerEraseActivity.this) % 3 == 0) {
                    AdCounter.clickCount = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(StickerEraseActivity.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                activateExtractTool();
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitialAd();
                                activateExtractTool();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                }
                AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                activateExtractTool();
                break;
            case R.id.relativeLayoutRestore:
                if (AdCounter.getClickCount(StickerEraseActivity.this) % 3 == 0) {
                    AdCounter.clickCount = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(StickerEraseActivity.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                activateRestoreTool();
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitialAd();
                                activateRestoreTool();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                }
                AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                activateRestoreTool();

                break;
            case R.id.relativeLayoutZoom:
                if (AdCounter.getClickCount(StickerEraseActivity.this) % 3 == 0) {
                    AdCounter.clickCount = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(StickerEraseActivity.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                activateZoomTool();
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitialAd();
                                activateZoomTool();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                }
                AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                activateZoomTool();
                break;

            // Passes true to applyLassoCut, while the outside-cut case below passes false;
            // otherwise the two cases are identical.
            case R.id.inside_cut_lay:
                if (AdCounter.getClickCount(StickerEraseActivity.this) % 3 == 0) {
                    AdCounter.clickCount = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(StickerEraseActivity.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                editorView.applyLassoCut(true);
                                // Animations on both cut buttons are cleared whichever side was
                                // chosen, so neither keeps animating after a cut.
                                insideCutLayout.clearAnimation();
                                outsideCutLayout.clearAnimation();
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitialAd();
                                editorView.applyLassoCut(true);
                                insideCutLayout.clearAnimation();
                                outsideCutLayout.clearAnimation();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                }
                AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);

                editorView.applyLassoCut(true);
                insideCutLayout.clearAnimation();
                outsideCutLayout.clearAnimation();
                break;
            case R.id.outside_cut_lay:
                if (AdCounter.getClickCount(StickerEraseActivity.this) % 3 == 0) {
                    AdCounter.clickCount = 0;
                    if (interstitialAd != null) {
                        interstitialAd.show(StickerEraseActivity.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                editorView.applyLassoCut(false);
                                insideCutLayout.clearAnimation();
                                outsideCutLayout.clearAnimation();
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadInterstitialAd();
                                editorView.applyLassoCut(false);
                                insideCutLayout.clearAnimation();
                                outsideCutLayout.clearAnimation();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                        return;
                    } else {
                        loadInterstitialAd();
                    }
                }
                AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
                editorView.applyLassoCut(false);
                insideCutLayout.clearAnimation();
                outsideCutLayout.clearAnimation();
                break;
        }
    }

    /**
     * Steps the editor history back one entry. The worker thread only posts the change to the UI
     * thread, then sleeps 500 ms before dismissing the dialog, so the dialog stays up about half a
     * second while the edit runs on the UI thread.
     */
    public final void undo() {
        final ProgressDialog progressDialog = ProgressDialog.show(StickerEraseActivity.this, "", getString(R.string.undoing) + "...", true);
        progressDialog.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StickerEraseActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            editorView.drag = false;
                            // The editor is reset to baseBitmap first, and applyHistory runs only
                            // after currentIndex has been moved.
                            editorView.setImageBitmap(editorView.baseBitmap);
                            Log.i("testings", "Performing UNDO Curindx " + editorView.currentIndex + "  " + editorView.history.size());
                            // When currentIndex is already -1 the block is skipped, so the index
                            // never goes below -1. Example: with currentIndex 2 and four history
                            // actions, undo moves to 1, then reports 2 undo steps and 4 - 2 = 2
                            // redo steps.
                            if (editorView.currentIndex >= 0) {
                                editorView.currentIndex--;
                                editorView.applyHistory();
                                Log.i("testings", " Curindx " + editorView.currentIndex + "  " + editorView.history.size());

                                // The listener is cast to HistoryListener, so these calls succeed
                                // only if it implements that interface. The counts passed are
                                // currentIndex + 1 for undo and historyActions.size() minus that
                                // for redo.
                                if (editorView.undoRedoListener != null) {
                                    ((HistoryListener) editorView.undoRedoListener).onUndoChanged(true, (int) (editorView.currentIndex + 1));
                                    ((HistoryListener) editorView.undoRedoListener).onRedoChanged(true, (int) (editorView.historyActions.size() - (editorView.currentIndex + 1)));
                                }

                                // Reaching -1 after the decrement means the first entry was
                                // undone, so undo is then reported as unavailable with a count of
                                // 0.
                                if (editorView.currentIndex >= 0) {
                                } else {
                                    if ((EditorView.EditorViewListener) editorView.undoRedoListener != null) {
                                        ((HistoryListener) editorView.undoRedoListener).onUndoChanged(false, (int) (editorView.currentIndex + 1));
                                    }
                                }

                            }
                        }
                    });

                    // The sleep runs on the worker thread, not the UI thread. Any exception here
                    // is printed, and the dialog is still dismissed below.
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        }).start();

    }

    /**
     * Works like undo in reverse: it moves currentIndex forward one step when history has an entry
     * beyond it, with the same post-then-sleep handling of the dialog.
     */
    public final void redo() {
        final ProgressDialog progressDialog = ProgressDialog.show(StickerEraseActivity.this, "", getString(R.string.redoing) + "...", true);
        progressDialog.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StickerEraseActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            editorView.drag = false;
                            Log.i("testings", ((editorView.currentIndex + 1 >= editorView.history.size()) + " Curindx ") + editorView.currentIndex + " " + editorView.history.size());
                            // Example: with history size 3 and currentIndex 1, 2 < 3 holds, so the
                            // index becomes 2. The later check 3 < 3 then fails, and redo is
                            // reported unavailable.
                            if (editorView.currentIndex + 1 < editorView.history.size()) {
                                // Unlike undo, the reset to baseBitmap happens only when a redo
                                // step exists, so a redo at the end of history leaves the image as
                                // it is.
                                editorView.setImageBitmap(editorView.baseBitmap);
                                editorView.currentIndex++;
                                editorView.applyHistory();
                                if ((EditorView.EditorViewListener) editorView.undoRedoListener != null) {
                                    ((HistoryListener) editorView.undoRedoListener).onUndoChanged(true, (int) (editorView.currentIndex + 1));
                                    ((HistoryListener) editorView.undoRedoListener).onRedoChanged(true, (int) (editorView.historyActions.size() - (editorView.currentIndex + 1)));
                                }

                                // After the step, currentIndex + 1 equal to history.size() means
                                // the newest entry is applied and nothing is left to redo.
                                if (editorView.currentIndex + 1 < editorView.history.size()) {
                                } else {
                                    if ((EditorView.EditorViewListener) editorView.undoRedoListener != null) {
                                        ((HistoryListener) editorView.undoRedoListener).onRedoChanged(false, (int) (editorView.historyActions.size() - (editorView.currentIndex + 1)));
                                    }
                                }

                            }
                        }
                    });

                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        }).start();
    }

    /**
     * Releases static bitmap and dialog state before the activity goes away; super.onDestroy is
     * called last.
     */
    @Override
    public void onDestroy() {

        // cachedBitmap is static and would otherwise keep its pixels alive after the activity is
        // gone. recycle frees the pixel memory, and nulling the field drops the reference.
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        try {
            // If editorView is null, the NullPointerException this line raises is caught, and
            // destruction still continues to super.onDestroy.
            if (editorView.progressDialog != null && editorView.progressDialog.isShowing()) {
                editorView.progressDialog.dismiss();
            }
        } catch (final NullPointerException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Highlights the background button and advances backgroundIndex through 1..6, replacing the
     * backdrop each time. The index runs one ahead of the drawable: index 3 becomes 4 and shows
     * tbg3, and index 6 wraps to 1 and shows tbg. A value outside 1..6 leaves the backdrop
     * unchanged.
     */
    public final void cycleBackground() {
        // Only the button highlighting changes here. The editor mode and panels are not touched,
        // so the current tool stays active.
        backgroundButton.setBackground(getApplicationContext().getDrawable(R.drawable.select_round));
        extractButton.setBackground(null);
        eraserButton.setBackground(null);

        autoButton.setBackground(null);
        restoreButton.setBackground(null);
        zoomButton.setBackground(null);


        ColorUtils.setTint(StickerEraseActivity.this, R.color.black, backgroundButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, extractButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, eraserButton);

        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, autoButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, restoreButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, zoomButton);


        if (backgroundIndex == 1) {
            backgroundIndex = 2;
            // Clearing the old image first lets the view drop its reference to the previous
            // backdrop before the new one is decoded.
            backgroundCover.setImageBitmap(null);
            backgroundCover.setImageBitmap(ImageUtils.decodeScaledBitmap(StickerEraseActivity.this, R.drawable.tbg1, screenWidth, availableHeight));
            // The same drawable is also registered as the background pattern, keeping pattern and
            // backdrop in step.
            ImageUtils.setBackgroundPattern(StickerEraseActivity.this, R.drawable.tbg1);

        } else if (backgroundIndex == 2) {
            backgroundIndex = 3;
            backgroundCover.setImageBitmap(null);
            backgroundCover.setImageBitmap(ImageUtils.decodeScaledBitmap(StickerEraseActivity.this, R.drawable.tbg2, screenWidth, availableHeight));
            ImageUtils.setBackgroundPattern(StickerEraseActivity.this, R.drawable.tbg2);

        } else if (backgroundIndex == 3) {
            backgroundIndex = 4;
            backgroundCover.setImageBitmap(null);
            backgroundCover.setImageBitmap(ImageUtils.decodeScaledBitmap(StickerEraseActivity.this, R.drawable.tbg3, screenWidth, availableHeight));
            ImageUtils.setBackgroundPattern(StickerEraseActivity.this, R.drawable.tbg3);

        } else if (backgroundIndex == 4) {
            backgroundIndex = 5;
            backgroundCover.setImageBitmap(null);
            backgroundCover.setImageBitmap(ImageUtils.decodeScaledBitmap(StickerEraseActivity.this, R.drawable.tbg4, screenWidth, availableHeight));
            ImageUtils.setBackgroundPattern(StickerEraseActivity.this, R.drawable.tbg4);

        } else if (backgroundIndex == 5) {
            backgroundIndex = 6;
            backgroundCover.setImageBitmap(null);
            backgroundCover.setImageBitmap(ImageUtils.decodeScaledBitmap(StickerEraseActivity.this, R.drawable.tbg5, screenWidth, availableHeight));
            ImageUtils.setBackgroundPattern(StickerEraseActivity.this, R.drawable.tbg5);

        } else if (backgroundIndex == 6) {
            backgroundIndex = 1;
            backgroundCover.setImageBitmap(null);
            backgroundCover.setImageBitmap(ImageUtils.decodeScaledBitmap(StickerEraseActivity.this, R.drawable.tbg, screenWidth, availableHeight));
            ImageUtils.setBackgroundPattern(StickerEraseActivity.this, R.drawable.tbg);

        }
    }

    /**
     * Selects the auto tool: auto panel, auto button highlighted, drawing enabled, editor mode 2.
     * The eraser, auto, extract and restore methods differ only in panel id, highlighted button
     * and mode value. Zoom also disables drawing and installs a touch listener.
     */
    public final void activateAutoTool() {
        showToolPanel(R.id.relativeLayoutAuto);
        autoButton.setBackground(getApplicationContext().getDrawable(R.drawable.select_round));
        extractButton.setBackground(null);
        eraserButton.setBackground(null);
        backgroundButton.setBackground(null);
        restoreButton.setBackground(null);
        zoomButton.setBackground(null);


        ColorUtils.setTint(StickerEraseActivity.this, R.color.black, autoButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, extractButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, eraserButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, backgroundButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, restoreButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, zoomButton);


        // Drawing is enabled, and any EditorTouchListener the zoom tool left on mainLayout is
        // removed, so mainLayout no longer handles touches itself.
        editorView.enableDrawing(true);
        mainLayout.setOnTouchListener(null);
        editorView.setMODE(2);
        // invalidate forces a redraw so the new mode takes effect on screen at once.
        editorView.invalidate();
    }

    /**
     * Selects the eraser tool: eraser panel with brushOffsetBar synced, and mode 1.
     */
    public final void activateEraserTool() {
        showToolPanel(R.id.relativeLayoutEraser);
        eraserButton.setBackground(getApplicationContext().getDrawable(R.drawable.select_round));
        extractButton.setBackground(null);
        autoButton.setBackground(null);
        backgroundButton.setBackground(null);
        restoreButton.setBackground(null);
        zoomButton.setBackground(null);


        ColorUtils.setTint(StickerEraseActivity.this, R.color.black, eraserButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, extractButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, autoButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, backgroundButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, restoreButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, zoomButton);


        editorView.enableDrawing(true);
        mainLayout.setOnTouchListener(null);
        editorView.setMODE(1);
        editorView.invalidate();
    }

    /**
     * Selects the extract tool: lasso panel with extractOffsetBar synced, and mode 3.
     */
    public final void activateExtractTool() {
        showToolPanel(R.id.relativeLayoutExtract);
        extractButton.setBackground(getApplicationContext().getDrawable(R.drawable.select_round));
        autoButton.setBackground(null);
        eraserButton.setBackground(null);
        backgroundButton.setBackground(null);
        restoreButton.setBackground(null);
        zoomButton.setBackground(null);


        ColorUtils.setTint(StickerEraseActivity.this, R.color.black, extractButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, autoButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, eraserButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, backgroundButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, restoreButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, zoomButton);


        editorView.enableDrawing(true);
        mainLayout.setOnTouchListener(null);
        editorView.setMODE(3);
        editorView.invalidate();
    }

    /**
     * Selects the restore tool. It shares eraserPanel and brushOffsetBar with the eraser and
     * differs from it only in mode 4 and the highlighted button.
     */
    public final void activateRestoreTool() {
        showToolPanel(R.id.relativeLayoutRestore);
        restoreButton.setBackground(getApplicationContext().getDrawable(R.drawable.select_round));
        extractButton.setBackground(null);
        eraserButton.setBackground(null);
        backgroundButton.setBackground(null);
        autoButton.setBackground(null);
        zoomButton.setBackground(null);


        ColorUtils.setTint(StickerEraseActivity.this, R.color.black, restoreButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, extractButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, eraserButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, backgroundButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, autoButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, zoomButton);


        editorView.enableDrawing(true);
        mainLayout.setOnTouchListener(null);
        editorView.setMODE(4);
        editorView.invalidate();
    }

    /**
     * Selects zoom: no panel, drawing disabled, and mode 0. mainLayout gets a new
     * EditorTouchListener, which stays in place until another tool sets the listener back to null.
     */
    public final void activateZoomTool() {
        showToolPanel(R.id.relativeLayoutZoom);
        zoomButton.setBackground(getApplicationContext().getDrawable(R.drawable.select_round));
        extractButton.setBackground(null);
        eraserButton.setBackground(null);
        backgroundButton.setBackground(null);
        restoreButton.setBackground(null);
        autoButton.setBackground(null);


        ColorUtils.setTint(StickerEraseActivity.this, R.color.black, zoomButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, extractButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, eraserButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, backgroundButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, restoreButton);
        ColorUtils.setTint(StickerEraseActivity.this, R.color.white, autoButton);


        editorView.enableDrawing(false);
        mainLayout.setOnTouchListener(new EditorTouchListener());
        editorView.setMODE(0);
        editorView.invalidate();
    }


    /**
     * Builds the final image and returns it to the caller. On success the result is stored in
     * sharedBitmap and in the layout class matched by openFrom, RESULT_OK is set and the activity
     * finishes. A null editor output finishes without setting a result, so the caller sees
     * RESULT_CANCELED.
     */
    public final void saveImage() {
        sharedBitmap = editorView.getFinalBitmap();

        if (sharedBitmap != null) {
            try {
                // strip the padding around the editing canvas, then scale back to the canvas size
                int epadding = ImageUtils.dpToPx(StickerEraseActivity.this, 42f);
                // Example: a canvas of 1000 by 800 with 42 dp at 126 px is resized to 1252 by
                // 1052. The crop then starts at (126, 126) and keeps 1252 - 252 = 1000 by 1052 -
                // 252 = 800.
                sharedBitmap = ImageUtils.resizeBitmap(sharedBitmap, canvasWidth + 2 * epadding, canvasHeight + 2 * epadding);
                sharedBitmap = Bitmap.createBitmap(sharedBitmap, epadding, epadding, sharedBitmap.getWidth() - 2 * epadding, sharedBitmap.getHeight() - 2 * epadding);

                // createScaledBitmap is a static Bitmap method; calling it through the
                // sharedBitmap field does not involve that object's pixels.
                sharedBitmap = StickerEraseActivity.sharedBitmap.createScaledBitmap(sharedBitmap, canvasWidth, canvasHeight, true);

                // The masked bitmap that applyMask returns replaces sharedBitmap and is the value
                // handed on below.
                sharedBitmap = ImageUtils.applyMask(originalBitmap, sharedBitmap);

                // openFrom is matched, ignoring case, against five caller tags. An unmatched tag
                // still sets RESULT_OK and finishes, but no layout class receives the bitmap.
                if (openFrom.equalsIgnoreCase("openFromNeon")) {
                    NeonLayout.q = sharedBitmap;
                } else if (openFrom.equalsIgnoreCase("openFromDrip")) {
                    DripLayout.q = sharedBitmap;
                } else if (openFrom.equalsIgnoreCase("openFromMotion")) {
                    MotionLayout.r = sharedBitmap;
                } else if (openFrom.equalsIgnoreCase("openFromArt")) {
                    ArtLayout.q = sharedBitmap;
                } else if (openFrom.equalsIgnoreCase("openFromWing")) {
                    WingLayout.q = sharedBitmap;
                }
                // The result carries no Intent data; the caller's layout class gets the bitmap
                // through the static field assigned above.
                setResult(RESULT_OK);
                finish();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Toast.makeText(StickerEraseActivity.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

        } else {
            finish();
        }
    }

    /**
     * Activity-level touches count toward the same click counter as the buttons. Only touches that
     * no child view consumes reach this method, so taps handled by buttons are not counted twice.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() ==
                MotionEvent.ACTION_UP) {
            // Unlike onClick, there is no action to defer and no return, so the count is saved
            // below whether or not an ad is shown.
            if (AdCounter.getClickCount(StickerEraseActivity.this) % 3 == 0) {
                AdCounter.clickCount = 0;
                if (interstitialAd != null) {
                    interstitialAd.show(StickerEraseActivity.this);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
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
            AdCounter.saveClickCount(StickerEraseActivity.this, ++AdCounter.clickCount);
            Log.e("TAG", "onTouchEvent: " + AdCounter.getClickCount(StickerEraseActivity.this));
        }
        // The counting does not consume the event; the base method's result is returned unchanged.
        return super.onTouchEvent(event);
    }

    /**
     * Requests one interstitial asynchronously; the field is filled on success and cleared on
     * failure. Each call starts a separate request, so when several are in flight, the last
     * callback to arrive decides the field.
     */
    public final void loadInterstitialAd() {
        InterstitialAd.load(StickerEraseActivity.this, getResources().getString(R.string.interstitial)
                , new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    // Clearing the field on failure sends the next gated click or touch down the
                    // branch that requests another load.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;

                    }

                    @Override
                    public void onAdLoaded(InterstitialAd loadedAd) {
                        // Only a loaded ad lets the show branch in onClick and onTouchEvent run;
                        // until then those branches request another load instead.
                        interstitialAd = loadedAd;
                    }
                });
    }
}
