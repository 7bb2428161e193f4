/*
 * Stand-in for Google Mobile Ads' reward (the ad network is not part of this source).
 */
package com.google.android.gms.ads.rewarded;

/**
 * Has none of the real getType and getAmount.
 */
public interface RewardItem {
}
