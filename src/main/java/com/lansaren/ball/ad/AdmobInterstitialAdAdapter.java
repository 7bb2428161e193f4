/*
 * Wraps an AdMob interstitial behind the AdController calls load, isLoaded and show. The listener
 * set in the constructor turns each load result into a static AdPlayer callback, with this adapter
 * as the argument. The ad unit id is fixed at construction, so calling load again after a failure
 * requests the same unit.
 */
package com.lansaren.ball.ad;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.AdController;
import unnamed.AdKey;

/**
 * Drives one AdMob interstitial ad unit and reports its load outcome to AdPlayer.
 */
public class AdmobInterstitialAdAdapter extends AdController {

    private static final String TAG = "AdmobInterstitialAdAdapter";

    private InterstitialAd interstitialAd;

    public AdmobInterstitialAdAdapter(Activity activity, AdKey adKey) {
        super(activity, adKey);

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adKey.getPlacementId());
        // The listener is set before any load can be called, so the first request's result is not
        // missed.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "onAdLoaded ");
                AdPlayer.onInterstitialAdLoaded(AdmobInterstitialAdAdapter.this);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(TAG, "onAdFailedToLoad errorCode = " + errorCode);
                AdPlayer.onInterstitialAdFailedToLoad(AdmobInterstitialAdAdapter.this);
            }
        });
    }

    @Override
    public void load() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd.isLoaded();
    }

    @Override
    public boolean show() {
        // Returns true only when a loaded ad was handed to the SDK; otherwise nothing is shown and
        // the caller gets false.
        if (isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }
}
