/*
 * Stand-in for Audience Network's ad listener (the ad network is not part of this source).
 */
package com.facebook.ads;

/**
 * Lacks the real onAdClicked and onLoggingImpression.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);
}
