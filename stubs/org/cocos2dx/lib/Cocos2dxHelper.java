/*
 * Stand-in for the Cocos2d-x engine's Java helper: only the key store that the app reads, kept
 * in the engine's "Cocos2dxPrefsFile" shared preferences.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {
    private static SharedPreferences sPreferences;

    public static void init(Activity activity) {
        // Unlike the engine's init, this sets up no assets or audio.
        sPreferences = activity.getApplicationContext()
                .getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        return sPreferences.getInt(key, defaultValue);
    }

    public static void setIntegerForKey(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }
}
