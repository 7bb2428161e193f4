/*
 * Stand-in for Google Mobile Ads' rewarded load callback (the ad network is not part of this
 * source).
 */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
