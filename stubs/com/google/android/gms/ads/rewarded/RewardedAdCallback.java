/*
 * Stand-in for Google Mobile Ads' rewarded show callback (the ad network is not part of this
 * source).
 */
package com.google.android.gms.ads.rewarded;

/**
 * Lacks the real onRewardedAdOpened and onRewardedAdFailedToShow.
 */
public abstract class RewardedAdCallback {
    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);
}
