package com.google.android.gms.ads;

/** Stand-in for the ad SDK's load error (no ad service here). */
public class LoadAdError extends AdError {
}
