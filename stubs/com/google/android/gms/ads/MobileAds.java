/*
 * Stand-in for Google Mobile Ads' start-up (the ad network is not part of this source): it notes
 * initialize, with the application's id, in the log.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
        // Only logs, where the real call starts the SDK.
        Log.d("MobileAds", "initialize " + applicationCode);
    }
}
