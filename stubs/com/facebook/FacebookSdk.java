/*
 * Stand-in for the Facebook SDK's start-up (the SDK is not part of this source); it only notes
 * that the SDK was started.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    public static void sdkInitialize(Context applicationContext) {
        // Only logs, where the real call starts the SDK.
        Log.d("FacebookSdk", "sdkInitialize " + applicationContext.getPackageName());
    }
}
