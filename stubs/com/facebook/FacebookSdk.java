/*
 * Stand-in for the Facebook SDK's start-up (the SDK is not part of this source); it keeps the
 * application context, as the SDK does, and nothing else.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static Context sApplicationContext;

    public static void sdkInitialize(Context applicationContext) {
        sApplicationContext = applicationContext;
        Log.d("FacebookSdk", "sdkInitialize " + sApplicationContext.getPackageName());
    }
}
