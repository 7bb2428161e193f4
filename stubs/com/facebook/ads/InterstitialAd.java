/*
 * Stand-in for Audience Network's interstitial (the ad network is not part of this source):
 * showing a loaded ad uses it up.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd extends Ad {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        // Only logs, where the real call opens a full-screen ad.
        Log.d("InterstitialAd", "show " + placementId);
        return true;
    }
}
