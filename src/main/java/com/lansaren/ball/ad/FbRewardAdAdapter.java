/*
 * Loads and shows an Audience Network rewarded video. A loading flag keeps only one request
 * running, and the inherited shown flag is set on show and cleared on each load. Unlike the AdMob
 * reward adapter, one SDK object and one listener, both made in the constructor, serve every load.
 * That listener reports errors, loads, completion and closing to AdPlayer. destroy is the only
 * lifecycle call passed on.
 */
package com.lansaren.ball.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import unnamed.AdKey;
import unnamed.RewardAdController;

/**
 * Drives one Audience Network rewarded video placement through the RewardAdController contract
 * and reports every outcome to AdPlayer.
 */
public class FbRewardAdAdapter extends RewardAdController {

    private static final String TAG = "FbRewardAdAdapter";

    private RewardedVideoAd rewardedVideoAd;

    /**
     * Set by load and cleared by onError or onAdLoaded; while it is true, load calls are ignored.
     */
    private boolean loading;

    public FbRewardAdAdapter(Activity activity, AdKey adKey) {
        super(activity, adKey);

        loading = false;
        rewardedVideoAd = new RewardedVideoAd(activity, adKey.getPlacementId());
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "onError " + adError.getErrorMessage());
                loading = false;
                // The SDK's own error code goes to AdPlayer. loading is cleared first, so a reload
                // started from that callback can proceed.
                AdPlayer.onRewardAdFailedToLoad(FbRewardAdAdapter.this, adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "onAdLoaded ");
                loading = false;
                shown = false;
                AdPlayer.onRewardAdLoaded(FbRewardAdAdapter.this);
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.d(TAG, "onRewardedVideoCompleted ");
                // Completion of the video is what counts as earning the reward here.
                AdPlayer.onRewardAdRewarded(FbRewardAdAdapter.this);
            }

            @Override
            public void onRewardedVideoClosed() {
                Log.d(TAG, "onRewardedVideoClosed ");
                AdPlayer.onRewardAdClosed(FbRewardAdAdapter.this);
            }
        });
    }

    @Override
    public void load() {
        Log.d(TAG, "loadAd isReady() = " + isReady() + " this.isLoading = " + loading);
        // A ready video is reported again instead of reloaded, so a repeated load call still gets
        // onRewardAdLoaded.
        if (isReady()) {
            AdPlayer.onRewardAdLoaded(this);
        } else if (!loading) {
            loading = true;
            rewardedVideoAd.loadAd();
        }
    }

    @Override
    public boolean show() {
        if (isReady()) {
            shown = true;
            // The caller gets the SDK's own result, and shown has already been set just before.
            return rewardedVideoAd.show();
        }
        return false;
    }

    @Override
    public boolean isReady() {
        // Read from the object made in the constructor, so there is no null case here, unlike the
        // AdMob adapter.
        return rewardedVideoAd.isAdLoaded();
    }

    /**
     * Audience Network has no lifecycle calls, so resume and pause have nothing to forward.
     */
    @Override
    public void resume(Context context) {
    }

    @Override
    public void pause(Context context) {
    }

    @Override
    public void destroy(Context context) {
        // Frees the single RewardedVideoAd made in the constructor; load never creates another.
        rewardedVideoAd.destroy();
    }
}
