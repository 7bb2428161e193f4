/*
 * Stand-in for Google Mobile Ads' ad listener (the ad network is not part of this source).
 */
package com.google.android.gms.ads;

/**
 * Lacks the real onAdOpened and onAdClosed.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
