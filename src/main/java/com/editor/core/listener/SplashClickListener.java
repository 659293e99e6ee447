/*
 * Counts clicks in the shared AdCounter and shows the screen's interstitial ad when the stored
 * count is a multiple of three. When an ad is shown, the subclass's apply waits until the ad
 * closes or fails to show.
 */
package com.editor.core.listener;

import android.view.View;

import com.editor.core.ads.AdCounter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.pelmeza.photoeditorlite.layout.SplashLayout;

/**
 * A splash screen button: the same every-third-action ad gate as the screen's other buttons, then
 * the button's action, which waits for a shown ad to close.
 */
public abstract class SplashClickListener implements View.OnClickListener {

    protected final SplashLayout splashLayout;

    public SplashClickListener(SplashLayout splashLayout) {
        this.splashLayout = splashLayout;
    }

    protected abstract void apply();

    @Override
    public void onClick(View view) {
        // The counter runs 1, 2, 3 and then resets, so with a fresh count of 0 the first click
        // hits the gate, and every third click after that.
        if (AdCounter.getCount(splashLayout) % 3 == 0) {
            AdCounter.count = 0;
            if (splashLayout.interstitialAd != null) {
                splashLayout.interstitialAd.show(splashLayout);
                splashLayout.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        apply();
                        splashLayout.loadInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        splashLayout.loadInterstitialAd();
                        apply();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the ad once it shows means a later gate finds null and loads a
                        // new ad instead of reusing it.
                        splashLayout.interstitialAd = null;
                    }
                });
                AdCounter.saveCount(splashLayout, ++AdCounter.count);
                return;
            } else {
                // With no ad ready, the click still goes on: below, the count goes from 0 to 1 and
                // apply runs at once.
                splashLayout.loadInterstitialAd();
            }
        }
        AdCounter.count++;
        AdCounter.saveCount(splashLayout, AdCounter.count);
        apply();
    }
}
