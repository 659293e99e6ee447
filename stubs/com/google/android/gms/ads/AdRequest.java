package com.google.android.gms.ads;

/** Stand-in for the ad SDK's request and its builder (no ad service here). */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
