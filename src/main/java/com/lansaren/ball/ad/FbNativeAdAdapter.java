/*
 * Wraps one Audience Network native ad for the native controller, and start requests it. The
 * listener reports the load result to AdPlayer. setupViews copies the ad's advertiser name, body
 * and icon into the caller's views, attaches the media view and the AdChoices badge, and registers
 * the root view for taps. release unregisters that view and then destroys the SDK ad.
 */
package com.lansaren.ball.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import unnamed.AdKey;
import unnamed.NativeAdController;

/**
 * Drives one Audience Network native placement: start loads it, setupViews puts it into the
 * given views, and the load outcome goes to AdPlayer.
 */
public class FbNativeAdAdapter extends NativeAdController {

    private static final String TAG = "FbNativeAdAdapter";

    private NativeAd nativeAd;

    public FbNativeAdAdapter(Activity activity, AdKey adKey) {
        super(activity, adKey);

        nativeAd = new NativeAd(activity, adKey.getPlacementId());
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "onError " + adError.getErrorMessage());
                AdPlayer.onNativeAdFailedToLoad(FbNativeAdAdapter.this);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "onAdLoaded ");
                AdPlayer.onNativeAdLoaded(FbNativeAdAdapter.this);
            }
        });
    }

    @Override
    public void start() {
        nativeAd.loadAd();
    }

    @Override
    public boolean isReady() {
        // Turns true only after a successful load; setupViews reads the loaded ad's assets, so it
        // belongs after this.
        return nativeAd.isAdLoaded();
    }

    /**
     * The banner has no media area, so adContainer may be null.
     */
    @Override
    public void setupViews(View view, FrameLayout adContainer, TextView title, TextView text,
                           ImageView icon, FrameLayout adChoices) {
        title.setText(nativeAd.getAdvertiserName());
        text.setText(nativeAd.getAdBodyText());
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), icon);
        if (adContainer != null) {
            MediaView mediaView = new MediaView(activity);
            mediaView.setNativeAd(nativeAd);
            // Old children are removed first, so a repeated setup leaves a single media view
            // instead of a stack.
            adContainer.removeAllViews();
            adContainer.addView(mediaView);
        }
        // The AdChoices slot is cleared the same way; unlike adContainer it has no null check, so
        // every caller must pass one.
        adChoices.removeAllViews();
        adChoices.addView(new AdChoicesView(activity, nativeAd));
        // The whole ad takes taps, and the network counts its impression and clicks.
        nativeAd.registerViewForInteraction(view);
        // The base class runs after the network-specific setup and gets the same arguments.
        super.setupViews(view, adContainer, title, text, icon, adChoices);
    }

    @Override
    public void release() {
        // The view registered in setupViews is unregistered before the ad object is destroyed.
        nativeAd.unregisterView();
        nativeAd.destroy();
    }
}
