/*
 * Wraps an Audience Network interstitial behind the AdController calls. The constructor binds the
 * placement and a listener that sends load success or error to AdPlayer. load, isLoaded and show
 * delegate straight to the SDK object. Unlike the AdMob adapter, show returns the SDK's own answer
 * instead of checking isLoaded first.
 */
package com.lansaren.ball.ad;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;

import unnamed.AdController;
import unnamed.AdKey;

/**
 * Drives one Audience Network interstitial placement and reports its load outcome to AdPlayer.
 */
public class FbInterstitialAdAdapter extends AdController {

    private static final String TAG = "FbInterstitialAdAdapter";

    private InterstitialAd interstitialAd;

    public FbInterstitialAdAdapter(Activity activity, AdKey adKey) {
        super(activity, adKey);

        interstitialAd = new InterstitialAd(activity, adKey.getPlacementId());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Every onError call is reported to AdPlayer as a failed load; only the message is
                // logged, not the code.
                Log.e(TAG, "onError " + adError.getErrorMessage());
                AdPlayer.onInterstitialAdFailedToLoad(FbInterstitialAdAdapter.this);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "onAdLoaded ");
                AdPlayer.onInterstitialAdLoaded(FbInterstitialAdAdapter.this);
            }
        });
    }

    @Override
    public void load() {
        interstitialAd.loadAd();
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd.isAdLoaded();
    }

    @Override
    public boolean show() {
        return interstitialAd.show();
    }
}
