/*
 * Wraps the Vungle SDK as a rewarded-ad controller for one placement and reports each state change
 * to AdPlayer's static callbacks. The constructor starts SDK initialization for that placement and
 * subscribes an event listener. Availability updates announce a load. The end of playback
 * announces a close, followed by a reward when the view completed. load, show and isReady all
 * check whether the SDK is initialized and the ad playable, so before initialization finishes they
 * report failure or false.
 */
package com.lansaren.ball.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lansaren.ball.RemoteConfigHelper;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import unnamed.AdKey;
import unnamed.RewardAdController;

public class VungleRewardAdAdapter extends RewardAdController {

    private static final String TAG = "VungleRewardAdAdapter";

    private VunglePub vunglePub = VunglePub.getInstance();
    private String appId;

    private String placementId;

    private boolean loading;

    public VungleRewardAdAdapter(Activity activity, AdKey adKey) {
        super(activity, adKey);

        appId = "YOUR_VUNGLE_APP_ID";
        shown = true;
        loading = false;
        placementId = adKey.getPlacementId();
        // The app id comes from remote config under the key android_vungle_client_id and replaces
        // the value set above before init uses it.
        appId = RemoteConfigHelper.getString("android_vungle_client_id");
        Log.d(TAG, "VungleRewardAdAdapter mAppId = " + appId);
        // Initialization is asynchronous and registers only this adapter's placement. Success and
        // failure are only logged, so callers learn readiness through isReady or availability
        // updates.
        vunglePub.init(activity, appId, new String[]{placementId}, new VungleInitListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess ");
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e(TAG, "onFailure ", throwable);
            }
        });

        vunglePub.addEventListeners(new VungleAdEventListener() {
            @Override
            public void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                if(placementId.equals(placementReferenceId)) {
                    //视频播放完毕
                    Log.d(TAG, "onRewardedVideoAdClosed ");
                    // The close is reported before the reward, so AdPlayer sees onRewardAdClosed
                    // first even for a completed view. A view with wasSuccessfulView false gets
                    // the close and no reward.
                    AdPlayer.onRewardAdClosed(VungleRewardAdAdapter.this);
                    if(wasSuccessfulView) {
                        // reward only for a completed view
                        Log.d(TAG, "onRewardAdRewarded ");
                        AdPlayer.onRewardAdRewarded(VungleRewardAdAdapter.this);
                    }
                }
            }

            @Override
            public void onAdStart(String placementReferenceId) {

            }

            @Override
            public void onUnableToPlayAd(final String placementReferenceId, final String reason) {
                // Unlike the other callbacks, this one does not filter by placement id.
                AdPlayer.onRewardAdFailedToShow(VungleRewardAdAdapter.this);

            }

            @Override
            public void onAdAvailabilityUpdate(final String placementReferenceId, final boolean isAdAvailable) {
                Log.d(TAG, "onAdAvailabilityUpdate placementReferenceId = "+placementReferenceId+ " isAdAvailable = " + isAdAvailable);
                // Only a change to available for this placement counts as loaded. Becoming
                // unavailable sends nothing.
                if(placementId.equals(placementReferenceId)) {
                    if(isAdAvailable) {
                        //加载完毕
                        Log.d(TAG, "onRewardAdLoaded ");
                        AdPlayer.onRewardAdLoaded(VungleRewardAdAdapter.this);
                    }
                }
            }
        });
    }

    /**
     * Does not ask the SDK for a new ad; it reports the current state. If the placement is already
     * playable, it sends onRewardAdLoaded. If the SDK is uninitialized, or initialized with no
     * load marked in progress, it sends onRewardAdFailedToLoad with code -2.
     */
    @Override
    public void load() {
        Log.d(TAG, "loadAd mRevivalAd.isLoaded() = " + isReady() + " this.isLoading = " + loading);
        try {
            if(vunglePub.isInitialized()) {
                if (isReady()) {
                    AdPlayer.onRewardAdLoaded(this);
                } else if (!loading) {
                    Log.d(TAG, "loadAd start11111");
                    AdPlayer.onRewardAdFailedToLoad(this, -2);
                }
            } else {
                AdPlayer.onRewardAdFailedToLoad(this, -2);
            }
        } catch (Exception e) {
            Log.e(TAG, "loadPlayAd error", e);
        }
    }


    /**
     * Returns true only after asking the SDK to play this playable placement. Outcomes then arrive
     * through the event listener. If the SDK is not initialized, onRewardAdFailedToShow is sent.
     * If it is initialized but nothing is playable, false is returned with no callback.
     */
    @Override
    public boolean show() {
        try {
            if(vunglePub.isInitialized()) {
                Log.d(TAG, "showAd isLoaded = " + isReady());
                if (isReady()) {
                    vunglePub.playAd(placementId, vunglePub.getGlobalAdConfig());
                    return true;
                }
            } else {
                AdPlayer.onRewardAdFailedToShow(this);
            }

        } catch (Exception e) {
            // After an exception, load re-reports the current availability to AdPlayer before
            // false is returned.
            load();
            Log.e(TAG, "showPlayAd error", e);
        }
        return false;
    }

    /**
     * Returns false until the SDK is initialized, and false if the SDK query throws. Otherwise it
     * returns the SDK's playable flag for this placement.
     */
    @Override
    public boolean isReady() {
        try {
            if(vunglePub.isInitialized()) {
                Log.d(TAG, "isAdLoaded isLoaded = " + vunglePub.isAdPlayable(placementId));
                return vunglePub.isAdPlayable(placementId);
            }
        } catch (Exception e) {
            Log.e(TAG, "isAdLoaded error", e);
        }
        return false;
    }
    @Override
    public void resume(Context context) {

        if (vunglePub != null && vunglePub.isInitialized()) {
            vunglePub.onResume();
        }
    }

    @Override
    public void pause(Context context) {
        if (vunglePub != null && vunglePub.isInitialized()) {
            vunglePub.onPause();
        }
    }

    /**
     * Only removes the event listeners, and only once the SDK is initialized.
     */
    @Override
    public void destroy(Context context) {
        if (vunglePub != null && vunglePub.isInitialized()) {
            vunglePub.clearEventListeners();
        }
    }
}
