/*
 * Stand-in for Audience Network's rewarded video listener (the ad network is not part of this
 * source).
 */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
