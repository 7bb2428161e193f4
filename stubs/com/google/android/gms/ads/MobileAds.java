/*
 * Stand-in for Google Mobile Ads (the ad network is not part of this source). Loads are answered
 * after a main-looper post: an empty ad unit id gets a no-fill error, any other an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
        Log.d("MobileAds", "initialize " + applicationCode);
    }
}
