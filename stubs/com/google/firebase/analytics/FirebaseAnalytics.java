/*
 * Stand-in for Firebase Analytics (the analytics service is not part of this source): each event
 * it would send is written to the log, tag "FirebaseAnalytics".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Only logs; the real call records the event for upload.
        Log.d("FirebaseAnalytics", "logEvent " + name + " " + params);
    }
}
