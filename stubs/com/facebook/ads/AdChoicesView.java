/*
 * Stand-in for Audience Network's AdChoices badge (the ad network is not part of this source): a
 * plain text label.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
        // A text label, unlike the real tappable AdChoices badge.
        setText("AdChoices");
    }
}
