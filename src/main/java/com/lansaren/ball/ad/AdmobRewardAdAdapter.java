/*
 * Loads and shows AdMob rewarded ads for the reward controller. A loading flag keeps at most one
 * request in flight, and the inherited shown flag is set on show and cleared on each finished
 * load. load either answers at once from a ready ad or builds a fresh RewardedAd and requests it.
 * The load callback and the show callback pass every result to AdPlayer. isReady gates both load
 * and show, so the working order is load, then wait for onRewardAdLoaded, then show.
 */
package com.lansaren.ball.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import unnamed.AdKey;
import unnamed.RewardAdController;

/**
 * Drives one AdMob rewarded ad unit through the RewardAdController contract and reports every
 * outcome to AdPlayer. A RewardedAd is shown once, so each load starts a new one.
 */
public class AdmobRewardAdAdapter extends RewardAdController {

    private static final String TAG = "AdmobRewardAdAdapter";

    private RewardedAd rewardedAd;

    /**
     * Kept from the key because every request builds a new RewardedAd for this same unit.
     */
    private String adUnitId;

    /**
     * True from the start of a request until either load callback runs; while it is true, further
     * load calls start nothing.
     */
    private boolean loading;

    public AdmobRewardAdAdapter(Activity activity, AdKey adKey) {
        super(activity, adKey);

        loading = false;
        adUnitId = adKey.getPlacementId();
    }

    @Override
    public void load() {
        Log.d(TAG, "loadAd isReady() = " + isReady() + " this.isLoading = " + loading);
        // An ad that is already loaded is reported again rather than replaced, so a caller that
        // asks twice gets onRewardAdLoaded both times.
        if (isReady()) {
            AdPlayer.onRewardAdLoaded(this);
        } else if (!loading) {
            loading = true;
            // Reached only when no ready ad exists, so a new instance is built for each request
            // and any previous one is dropped.
            rewardedAd = new RewardedAd(activity, adUnitId);
            rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    Log.d(TAG, "onRewardedAdLoaded ");
                    loading = false;
                    // Marks the newly loaded ad as not yet shown.
                    shown = false;
                    AdPlayer.onRewardAdLoaded(AdmobRewardAdAdapter.this);
                }

                @Override
                public void onRewardedAdFailedToLoad(int errorCode) {
                    Log.e(TAG, "onRewardedAdFailedToLoad errorCode = " + errorCode);
                    // Cleared before AdPlayer hears of the failure, so a load call made from that
                    // callback can start a new request.
                    loading = false;
                    AdPlayer.onRewardAdFailedToLoad(AdmobRewardAdAdapter.this, errorCode);
                }
            });
        }
    }

    @Override
    public boolean show() {
        if (isReady()) {
            // Set before the ad is handed to the SDK.
            shown = true;
            rewardedAd.show(activity, new RewardedAdCallback() {
                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    Log.d(TAG, "onUserEarnedReward ");
                    AdPlayer.onRewardAdRewarded(AdmobRewardAdAdapter.this);
                }

                @Override
                public void onRewardedAdClosed() {
                    Log.d(TAG, "onRewardedAdClosed ");
                    AdPlayer.onRewardAdClosed(AdmobRewardAdAdapter.this);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean isReady() {
        // The field is null before the first load, so this stays false until a request has
        // completed.
        return rewardedAd != null && rewardedAd.isLoaded();
    }

    /**
     * A RewardedAd has no lifecycle calls, so resume, pause and destroy have nothing to forward.
     */
    @Override
    public void resume(Context context) {
    }

    @Override
    public void pause(Context context) {
    }

    @Override
    public void destroy(Context context) {
    }
}
