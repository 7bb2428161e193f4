/*
 * Stand-in for Audience Network's rewarded video (the ad network is not part of this source):
 * showing a loaded video uses it up; the view completes, then closes, after a main-looper post.
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends Ad {
    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        final RewardedVideoAdListener videoListener = (RewardedVideoAdListener) listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Completes at once with no video played, unlike the real ad.
                videoListener.onRewardedVideoCompleted();
                videoListener.onRewardedVideoClosed();
            }
        });
        return true;
    }
}
