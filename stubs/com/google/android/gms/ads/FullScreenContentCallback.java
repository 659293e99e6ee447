package com.google.android.gms.ads;

/** Stand-in for the ad SDK's full-screen content callback (no ad service here). */
public class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
