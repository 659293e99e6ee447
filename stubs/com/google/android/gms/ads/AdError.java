package com.google.android.gms.ads;

/** Stand-in for the ad SDK's error (no ad service here). */
public class AdError {
}
