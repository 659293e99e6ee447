/*
 * Shows a full-screen dialog where a bitmap can be cropped, rotated, flipped and given a ratio,
 * then hands the cropped bitmap to a CropCallback. newInstance sets the bitmap and callback and
 * shows the dialog. onCreateView builds the tools and starts an ad load, onViewCreated puts the
 * bitmap into the crop view, and the save path runs SaveCropTask, which crops off the main thread
 * and reports back before dismissing. Every tool click, ratio pick, save and close goes through
 * the same gate on AdCounter: when the count read from it is a multiple of three and an
 * interstitial is loaded, the ad is shown and the action waits for its dismiss or failure
 * callback; otherwise the action runs at once. The interstitialAd field is shared by all these
 * handlers and by loadInterstitialAd, which fills it asynchronously.
 */
package app.crop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.isseiaoki.simplecropview.CropImageView;
import com.pelmeza.photoeditorlite.R;
import com.photo.editor.adapter.RatioAdapter;
import com.editor.core.ads.AdCounter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Implements RatioAdapter.RatioListener so the ratio list built in onCreateView can report picks
 * to onCropChanged; setRetainInstance in onCreate keeps this object, and so its fields, across
 * activity recreation.
 */
@SuppressWarnings("deprecation")
public class CropFragment extends DialogFragment implements RatioAdapter.RatioListener {

    /**
     * Bitmap to edit; set by newInstance and read in this class only by onViewCreated, which
     * passes it to cropImageView.
     */
    public Bitmap sourceBitmap;
    /**
     * Found in onCreateView and again in onViewCreated; SaveCropTask reads it on a worker thread
     * for the result, and the highlight methods rotate it or pass it on.
     */
    public CropImageView cropImageView;
    /**
     * Overlay shown by setLoading while SaveCropTask runs; hidden right after it is found in
     * onCreateView.
     */
    public RelativeLayout loadingLayout;
    /**
     * The four tool button containers; each highlight method gives one of them the select_round
     * background and clears the other three.
     */
    public LinearLayout rightLayout, leftLayout, horizontalLayout, verticalLayout;
    /**
     * Indicator views paired with the layouts above; each highlight method makes exactly its own
     * one visible and the other three invisible.
     */
    public View leftIndicator, rightIndicator, horizontalIndicator, verticalIndicator;
    /**
     * The highlight methods tint the two rotate icons black when their own tool is picked and
     * white otherwise, and reset both flip icons' images every time.
     */
    public ImageView rotateIcon, rotate90Icon, hFlipIcon, vFlipIcon;
    /**
     * Receives the cropped bitmap in SaveCropTask.onPostExecute; set only by newInstance.
     */
    public CropCallback cropCallback;
    /**
     * Null until a load succeeds, and set back to null when a load fails or the ad starts showing,
     * so every gate treats a non-null value as an ad it can show.
     */
    public InterstitialAd interstitialAd;
    public static final int NO_OP_CODE = 0;

    /**
     * Single-method hook the caller gives to newInstance to get the result of a save.
     */
    public interface CropCallback {
        void onCropped(Bitmap croppedBitmap);
    }

    /**
     * The bitmap and callback are set on the instance before show runs, so they are in place before
     * any lifecycle method reads them. They are held only in fields, not in arguments, so a dialog
     * that the system brings back gets them from its host again (EditorActivity.onCreate).
     */
    public static CropFragment newInstance(Activity activity, CropCallback cropCallback, Bitmap bitmap) {
        CropFragment fragment = new CropFragment();
        fragment.sourceBitmap = bitmap;
        fragment.cropCallback = cropCallback;
        // show commits a fragment transaction that runs later, so the returned fragment has no
        // view yet and its view fields are still null.
        fragment.show(activity.getFragmentManager(), "CropFragment");
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This touches the dialog's window, so the dialog must already exist when this runs.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity recreation, so sourceBitmap, cropCallback and
        // interstitialAd survive a configuration change without going through the Bundle.
        setRetainInstance(true);
    }

    @Override
    @SuppressLint("WrongConstant")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must come before the dialog's content is set, and DialogFragment sets
        // that content from the view this method returns, so both window calls run first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        View view = inflater.inflate(R.layout.fragment_crop, container, false);

        // Started here so an ad may be ready by the first gated click; the load is asynchronous
        // and fills interstitialAd only from its callback.
        loadInterstitialAd();

        // Ratios
        RatioAdapter adapter = new RatioAdapter();
        // Ratio picks from the list come back to onCropChanged through this listener.
        adapter.cropListener = this;
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_ratio);
        // Horizontal and not reversed, so the ratios scroll sideways in adapter order.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Crop
        cropImageView = (CropImageView) view.findViewById(R.id.crop_image_view);
        // Free mode until a ratio is picked through onCropChanged.
        cropImageView.setCropMode(CropImageView.CropMode.FREE);

        leftLayout = (LinearLayout) view.findViewById(R.id.ll_left);
        rightLayout = (LinearLayout) view.findViewById(R.id.ll_right);
        horizontalLayout = (LinearLayout) view.findViewById(R.id.ll_hor);
        verticalLayout = (LinearLayout) view.findViewById(R.id.ll_ver);

        leftIndicator = view.findViewById(R.id.v_left);
        horizontalIndicator = view.findViewById(R.id.v_hor);
        verticalIndicator = view.findViewById(R.id.v_ver);
        rightIndicator = view.findViewById(R.id.v_right);

        rotateIcon = view.findViewById(R.id.image_view_tool_icon);
        rotate90Icon = view.findViewById(R.id.image_view_tool_icon90);
        hFlipIcon = view.findViewById(R.id.image_view_tool_h);
        vFlipIcon = view.findViewById(R.id.image_view_tool_v);

        view.findViewById(R.id.relativeLayoutRotate)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // every third action shows an interstitial when one is loaded
                        if(AdCounter.getCount(getContext())%3 == 0){
                                // The count is reset before the gate acts, so it restarts from 1
                                // after this click whichever branch follows. Trace: a read of 6
                                // gives 6 % 3 == 0 and count becomes 0; with an ad loaded it is
                                // pre-incremented to 1 and saved, and without one the fall-through
                                // below also makes it 1. A read of 0 gates the same way.
                                AdCounter.count = 0;
                                if (interstitialAd != null) {
                                    interstitialAd.show(getActivity());
                                    // The dismiss and failure callbacks each reload the ad, so a
                                    // fresh interstitial is requested after it was shown or failed.
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // The rotation happens only once the user closes the
                                            // ad, then a new load starts for the next gated click.
                                            highlightRotate(CropFragment.this);
                                            loadInterstitialAd();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            int noOpCode = NO_OP_CODE;
                                            loadInterstitialAd();
                                            highlightRotate(CropFragment.this);
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Clearing the field once the ad shows keeps this
                                            // instance from being reused. The next gated click
                                            // then takes the else branch and loads a new ad.
                                            interstitialAd = null;
                                        }
                                    });
                                    // ++ runs before the save, so the saved value is 1 after the
                                    // reset above; return skips the fall-through so the count is
                                    // not raised a second time.
                                    AdCounter.saveCount(getActivity(), ++AdCounter.count);
                                    return;

                                }else {
                                    // No ad ready: a load starts for a later gate, and the click
                                    // falls through so the action runs without waiting.
                                    loadInterstitialAd();
                                }

                        }
                        // A shown ad saves the count and leaves the action to its callbacks
                        // above, so the count always advances once per click.
                        AdCounter.count++;
                        // The static field, not the value getCount returned, is what gets
                        // incremented and saved here.
                        AdCounter.saveCount(getActivity(), AdCounter.count);
                        // Without a shown ad the tool action runs here at once.
                        highlightRotate(CropFragment.this);
                    }
                });

        view.findViewById(R.id.relativeLayouRotate90)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Same gate as the rotate button; only the action, highlightRotate90,
                        // differs.
                        if(AdCounter.getCount(getContext())%3 == 0){
                                AdCounter.count = 0;
                                if (interstitialAd != null) {
                                    interstitialAd.show(getActivity());
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            highlightRotate90(CropFragment.this);
                                            loadInterstitialAd();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            int noOpCode = NO_OP_CODE;
                                            loadInterstitialAd();
                                            highlightRotate90(CropFragment.this);
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            interstitialAd = null;
                                        }
                                    });
                                    AdCounter.saveCount(getActivity(), ++AdCounter.count);
                                    return;

                                }else {
                                    loadInterstitialAd();
                                }

                        }
                        AdCounter.count++;
                        AdCounter.saveCount(getActivity(), AdCounter.count);
                        highlightRotate90(CropFragment.this);
                    }
                });

        view.findViewById(R.id.relativeLayoutVFlip)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Same gate again; the action here is highlightVFlip.
                        if(AdCounter.getCount(getContext())%3 == 0){
                                AdCounter.count = 0;
                                if (interstitialAd != null) {
                                    interstitialAd.show(getActivity());
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            highlightVFlip(CropFragment.this);
                                            loadInterstitialAd();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            int noOpCode = NO_OP_CODE;
                                            loadInterstitialAd();
                                            highlightVFlip(CropFragment.this);
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            interstitialAd = null;
                                        }
                                    });
                                    AdCounter.saveCount(getActivity(), ++AdCounter.count);
                                    return;

                                }else {
                                    loadInterstitialAd();
                                }

                        }
                        AdCounter.count++;
                        AdCounter.saveCount(getActivity(), AdCounter.count);
                        highlightVFlip(CropFragment.this);
                    }
                });

        view.findViewById(R.id.relativeLayoutHFlip)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Same gate again; the action here is highlightHFlip.
                        if(AdCounter.getCount(getContext())%3 == 0){
                                AdCounter.count = 0;
                                if (interstitialAd != null) {
                                    interstitialAd.show(getActivity());
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            highlightHFlip(CropFragment.this);
                                            loadInterstitialAd();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            int noOpCode = NO_OP_CODE;
                                            loadInterstitialAd();
                                            highlightHFlip(CropFragment.this);
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            interstitialAd = null;
                                        }
                                    });
                                    AdCounter.saveCount(getActivity(), ++AdCounter.count);
                                    return;

                                }else {
                                    loadInterstitialAd();
                                }

                        }
                        AdCounter.count++;
                        AdCounter.saveCount(getActivity(), AdCounter.count);
                        highlightHFlip(CropFragment.this);
                    }
                });

        // Save and Close
        view.findViewById(R.id.imageViewSaveCrop)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Same gate, but the deferred action is a new SaveCropTask, so cropping
                        // starts only after the ad closes or fails to show.
                        if(AdCounter.getCount(getContext())%3 == 0){
                                AdCounter.count = 0;
                                if (interstitialAd != null) {
                                    interstitialAd.show(getActivity());
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // With an ad shown, the save runs here once the
                                            // ad is closed instead of below.
                                            new SaveCropTask().execute();
                                            int noOpCode = NO_OP_CODE;
                                            loadInterstitialAd();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            int noOpCode = NO_OP_CODE;
                                            loadInterstitialAd();
                                            // On a failed show the reload is started before the
                                            // save task.
                                            new SaveCropTask().execute();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            interstitialAd = null;
                                        }
                                    });
                                    AdCounter.saveCount(getActivity(), ++AdCounter.count);
                                    return;

                                }else {
                                    loadInterstitialAd();
                                }




                        }
                        AdCounter.count++;
                        AdCounter.saveCount(getActivity(), AdCounter.count);

                        // Without a gated ad the crop task starts at once; each click builds a
                        // fresh task, since an AsyncTask instance can be executed only once.
                        new SaveCropTask().execute();
                    }
                });
        loadingLayout = (RelativeLayout) view.findViewById(R.id.relative_layout_loading);
        // Hidden at start; only setLoading shows it again.
        loadingLayout.setVisibility(View.GONE);

        view.findViewById(R.id.imageViewCloseCrop)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Closing is gated too: with an ad shown, the dialog is dismissed only
                        // after the ad closes or fails, and no crop result is reported on this
                        // path.
                        if(AdCounter.getCount(getContext())%3 == 0){
                                AdCounter.count = 0;
                                if (interstitialAd != null) {
                                    interstitialAd.show(getActivity());
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            dismiss();
                                            loadInterstitialAd();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        	int noOpCode = NO_OP_CODE;
                                            loadInterstitialAd();
                                        	dismiss();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            interstitialAd = null;
                                        }
                                    });
                                    AdCounter.saveCount(getActivity(), ++AdCounter.count);
                                    return;

                                }else {
                                    loadInterstitialAd();
                                }
                        }
                        AdCounter.count++;
                        AdCounter.saveCount(getActivity(), AdCounter.count);
                        dismiss();
                    }
                });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sizing is applied at every onStart, after the window exists. The null check covers
            // the case where no dialog is attached.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Black background behind the full-size layout.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The bitmap is set after the view exists. cropImageView is looked up again from the same
        // layout id, so it is the view found in onCreateView.
        cropImageView = (CropImageView) view.findViewById(R.id.crop_image_view);
        // Runs after onCreateView has returned the layout; if newInstance never set sourceBitmap,
        // null is what gets passed here.
        cropImageView.setImageBitmap(sourceBitmap);
    }


    /**
     * Called by the ratio list with the picked ratio and sent through the same ad gate as the
     * buttons; cropRatio is final so the ad callbacks can capture it and apply the ratio picked
     * before the ad.
     */
    @Override
    public void onCropChanged(final c.k.a.a_2 cropRatio) {


        if(AdCounter.getCount(getContext())%3 == 0){
                AdCounter.count = 0;
                if (interstitialAd != null) {
                    interstitialAd.show(getActivity());
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {


                        @Override
                        public void onAdDismissedFullScreenContent() {
                            int noOpCode = NO_OP_CODE;
                            applyCropRatio(cropRatio);
                            loadInterstitialAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            int noOpCode = NO_OP_CODE;
                            loadInterstitialAd();
                            applyCropRatio(cropRatio);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            interstitialAd = null;
                        }
                    });
                    AdCounter.saveCount(getActivity(), ++AdCounter.count);
                    return;

                }else {
                    loadInterstitialAd();
                }

        }

        AdCounter.count++;
        AdCounter.saveCount(getActivity(), AdCounter.count);
        // Ungated path: the ratio applies at once.
        applyCropRatio(cropRatio);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground, which runs on a
     * worker thread; as an inner class it reaches this fragment's fields directly.
     */
    public class SaveCropTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public void onPreExecute() {
            // Shows the overlay and blocks touches before the crop starts.
            setLoading(true);
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            // The result goes straight to onPostExecute; a null return is passed on to the
            // callback unchanged.
            return cropImageView.getCroppedBitmap();
        }

        @Override
        public void onPostExecute(Bitmap croppedBitmap) {
            // Touch blocking is cleared before the callback and dismiss, so the activity window is
            // usable again once the dialog is gone.
            setLoading(false);

            cropCallback.onCropped(croppedBitmap);
            // Each completed save ends with the dialog dismissed.
            dismiss();
        }
    }

    /**
     * Toggles touch blocking on the activity's window, not the dialog's. Every true call needs a
     * matching false call, or that window stays untouchable.
     */
    public void  setLoading(boolean loading) {
        if (loading) {
            // Needs an attached activity: getActivity is dereferenced on both branches.
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            loadingLayout.setVisibility(View.GONE);
        }
    }

    // horizontal flip
    public static void highlightHFlip(CropFragment f) {
        // Static with the fragment passed in, so the ad callbacks can call it with
        // CropFragment.this; the steps below reset all four buttons and mark horizontalLayout.
        f.horizontalLayout.setBackgroundResource(R.drawable.select_round);
        f.leftLayout.setBackground(null);
        f.verticalLayout.setBackground(null);
        f.rightLayout.setBackground(null);

        f.leftIndicator.setVisibility(View.INVISIBLE);
        f.horizontalIndicator.setVisibility(View.VISIBLE);
        f.verticalIndicator.setVisibility(View.INVISIBLE);
        f.rightIndicator.setVisibility(View.INVISIBLE);

        f.rotateIcon.setColorFilter(ContextCompat.getColor(f.getContext(), R.color.white));
        f.rotate90Icon.setColorFilter(ContextCompat.getColor(f.getContext(), R.color.white));
        f.vFlipIcon.setImageResource(R.drawable.ic_flip_horizontal);
        f.hFlipIcon.setImageResource(R.drawable.ic_flip_vertical);

        // Passes the crop view and 2 to b.r.a_2.f; highlightVFlip passes 1 instead.
        b.r.a_2.f(f.cropImageView, 2);
    }

    // Vertical flip
    public static void highlightVFlip(CropFragment f) {
        // Same reset as highlightHFlip, marking verticalLayout; both rotate icons stay white.
        f.verticalLayout.setBackgroundResource(R.drawable.select_round);
        f.horizontalLayout.setBackground(null);
        f.leftLayout.setBackground(null);
        f.rightLayout.setBackground(null);

        f.leftIndicator.setVisibility(View.INVISIBLE);
        f.horizontalIndicator.setVisibility(View.INVISIBLE);
        f.verticalIndicator.setVisibility(View.VISIBLE);
        f.rightIndicator.setVisibility(View.INVISIBLE);

        f.rotateIcon.setColorFilter(ContextCompat.getColor(f.getContext(), R.color.white));
        f.rotate90Icon.setColorFilter(ContextCompat.getColor(f.getContext(), R.color.white));
        f.vFlipIcon.setImageResource(R.drawable.ic_flip_horizontal);
        f.hFlipIcon.setImageResource(R.drawable.ic_flip_vertical);

        b.r.a_2.f(f.cropImageView, 1);
    }

    // Right rotate
    public static void highlightRotate90(CropFragment f) {
        // Marks rightLayout and tints only rotate90Icon black.
        f.rightLayout.setBackgroundResource(R.drawable.select_round);
        f.horizontalLayout.setBackground(null);
        f.verticalLayout.setBackground(null);
        f.leftLayout.setBackground(null);

        f.leftIndicator.setVisibility(View.INVISIBLE);
        f.horizontalIndicator.setVisibility(View.INVISIBLE);
        f.verticalIndicator.setVisibility(View.INVISIBLE);
        f.rightIndicator.setVisibility(View.VISIBLE);

        f.rotateIcon.setColorFilter(ContextCompat.getColor(f.getContext(), R.color.white));
        f.rotate90Icon.setColorFilter(ContextCompat.getColor(f.getContext(), R.color.black));
        f.vFlipIcon.setImageResource(R.drawable.ic_flip_horizontal);
        f.hFlipIcon.setImageResource(R.drawable.ic_flip_vertical);

        // Turns the image with ROTATE_90D, while highlightRotate uses ROTATE_M90D, minus 90
        // degrees.
        f.cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
    }

    // Left rotate
    public static void highlightRotate(CropFragment f) {
        // Marks leftLayout and tints only rotateIcon black.
        f.leftLayout.setBackgroundResource(R.drawable.select_round);
        f.horizontalLayout.setBackground(null);
        f.verticalLayout.setBackground(null);
        f.rightLayout.setBackground(null);

        f.leftIndicator.setVisibility(View.VISIBLE);
        f.horizontalIndicator.setVisibility(View.INVISIBLE);
        f.verticalIndicator.setVisibility(View.INVISIBLE);
        f.rightIndicator.setVisibility(View.INVISIBLE);

        f.rotateIcon.setColorFilter(ContextCompat.getColor(f.getContext(), R.color.black));
        f.rotate90Icon.setColorFilter(ContextCompat.getColor(f.getContext(), R.color.white));
        f.vFlipIcon.setImageResource(R.drawable.ic_flip_horizontal);
        f.hFlipIcon.setImageResource(R.drawable.ic_flip_vertical);

        f.cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
    }    


    /**
     * Called directly on the ungated path of onCropChanged and from its ad callbacks otherwise.
     * Example: a = 4, b = 3 fails the check and gives setCustomRatio(4, 3); a = 10 with b = 3 also
     * goes to setCustomRatio, since both must be 10.
     */
    public final void applyCropRatio(c.k.a.a_2 cropRatio) {
        // a 10:10 ratio stands for free cropping
        if (cropRatio.a == 10 && cropRatio.b == 10) {
            cropImageView.setCropMode(CropImageView.CropMode.FREE);
        } else {
            cropImageView.setCustomRatio(cropRatio.a, cropRatio.b);
        }
    }
    
    /**
     * Starts an asynchronous load and returns at once; the result reaches interstitialAd only
     * through the callbacks below. Called from onCreateView, from every ad dismiss or failure
     * callback and from the gates when no ad is ready, so several loads can be in flight and the
     * last callback to arrive decides the field.
     */
    public final void loadInterstitialAd() {

        // The ad unit id is read from string resources, so this needs the fragment attached to
        // read its resources and context.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // With no ad, the next gated click takes the no-ad branch, runs its action
                        // at once and loads again.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Stored for the next gated click and kept until it starts showing.
                        interstitialAd = ad;

                    }
                });
    }


}
