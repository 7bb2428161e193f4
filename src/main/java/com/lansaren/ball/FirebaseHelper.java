/*
 * Sends each analytics event to Firebase Analytics, a Google Analytics tracker and
 * AttributionTracker from a single call. logEvent goes through a lazily created shared instance
 * whose configure must have run first. Before that, the null fields make _logEvent throw inside
 * its try, and the event is only logged as an error.
 */
package com.lansaren.ball;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ballz.brick.breaker.game.dbzq.m.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AttributionTracker;

public class FirebaseHelper {
    private static final String TAG = "FirebaseHelper";
    static FirebaseHelper instance;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Tracker mTracker;
    private Context mActivity;
    /**
     * Attached to every event as the AppsFlyerId parameter and used as the label key. It stays
     * empty until configure runs.
     */
    private String mAppsFlyerId = "";

    public static FirebaseHelper getInstance() {
        if (instance == null)
            instance = new FirebaseHelper();
        return instance;
    }

    public static void logEvent(String name, String message) {
        getInstance()._logEvent(name, message);
    }

    public void configure(Context activity) {
        mActivity = activity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mTracker = GoogleAnalytics.getInstance(activity.getApplicationContext())
                .newTracker(R.xml.analytics);
        mAppsFlyerId = AttributionTracker.getInstance().getUserId(activity);
    }

    private void _logEvent(String name, String message) {

        try {
            HitBuilders.EventBuilder event = new HitBuilders.EventBuilder("event", name);

            Bundle params = new Bundle();

            Map<String, Object> map = new HashMap<>();

            // message must be JSON object text. For mAppsFlyerId "u1" and message {"level":3}, the
            // label is {"u1":{"level":3}}, params holds level as the string "3" and map keeps the
            // Integer 3.
            if (message != null) {
                event.setLabel("{\"" + mAppsFlyerId + "\":" + message +"}");
                JSONObject json = new JSONObject(message);
                Iterator<String> iterator = json.keys();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.putString(key, json.getString(key));
                    map.put(key, json.get(key));
                }
            }
            params.putString("AppsFlyerId", mAppsFlyerId);
            mFirebaseAnalytics.logEvent(name, params);
            mTracker.send(event.build());

            _logAppsFlyerEvent(name, map);
        } catch (Exception e) {
            Log.e(TAG,"_logEvent name Exception: ", e);
        }
    }

    private void _logAppsFlyerEvent(String eventName, Map<String, Object> values) {
        try {
            // af_revenue is added only when cost is a JSON string, so "cost":"0.99" gives 0.99. A
            // numeric cost fails the cast, which is logged, and the event is still tracked below.
            if ("EVENT_RECHARGE_FINISH".equals(eventName)) {
                if (values != null && values.containsKey("cost")) {
                    values.put("af_revenue",
                            Double.valueOf((String)values.get("cost")));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "_logAppsFlyerEvent error", e);
        }

        AttributionTracker.getInstance().trackEvent(mActivity, eventName, values);
    }
}
