/*
 * Stand-in for a Google Analytics tracker (the analytics service is not part of this source):
 * each hit it would send is written to the log, tag "Tracker".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        // Only logs, where the real tracker sends the hit.
        Log.d("Tracker", "send " + trackingId + " " + params);
    }
}
