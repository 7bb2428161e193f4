/*
 * Stand-in for Google Analytics (the analytics service is not part of this source): a tracker
 * reads its tracking id from the given XML configuration.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        // Returns a new object on every call, where the real getInstance returns one shared
        // instance.
        return new GoogleAnalytics(context);
    }

    /**
     * The configuration holds the id as a string resource named ga_trackingId.
     */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        try {
            XmlResourceParser parser = context.getResources().getXml(configResId);
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText();
                }
            }
        } catch (Exception e) {
            Log.e("GoogleAnalytics", "newTracker error", e);
        }
        return new Tracker(trackingId);
    }
}
