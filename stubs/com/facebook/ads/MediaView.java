/*
 * Stand-in for Audience Network's media view (the ad network is not part of this source): a
 * plain coloured area where the ad's media would play.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Only colours the area; the real view plays media.
        setBackgroundColor(nativeAd.isAdLoaded() ? Color.DKGRAY : Color.TRANSPARENT);
    }
}
