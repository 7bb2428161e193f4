/*
 * Stand-in for the gamepad device SDK's shell hooks (the device SDK is not part of this source);
 * it only notes that the hooks ran.
 */
package com.kuaiyouxi.gamepad.sdk.shell;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class ShellGlobal {
    private static final String TAG = "ShellGlobal";

    public static void gameAttachBaseContext(Context base, Application application) {
        Log.d(TAG, "gameAttachBaseContext " + application.getClass().getName());
    }

    public static void gameOnCreate(Application application) {
        Log.d(TAG, "gameOnCreate " + application.getClass().getName());
    }
}
