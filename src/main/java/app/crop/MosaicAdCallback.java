/*
 * Applies a picked mosaic item to a MosaicFragment only after the interstitial ad closes or fails
 * to show, and starts loading the next ad in both cases.
 */
package app.crop;

import app.adapter.MosaicAdapter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class MosaicAdCallback
        extends FullScreenContentCallback
{
    public final MosaicAdapter.MosaicItem item;
    public final MosaicFragment fragment;

    public MosaicAdCallback(final MosaicFragment fragment, final MosaicAdapter.MosaicItem item)
    {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onAdDismissedFullScreenContent()
    {
        fragment.applyMosaicItem(item);
        fragment.loadInterstitialAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(final AdError adError)
    {
        fragment.loadInterstitialAd();
        fragment.applyMosaicItem(item);
    }
    @Override
    public void onAdShowedFullScreenContent()
    {
        // Clearing the fragment's shared field makes its gates request a new ad instead of reusing
        // this one.
        fragment.interstitialAd = null;
    }
}
