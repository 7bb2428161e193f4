/*
 * Stand-in for Audience Network's native ad (the ad network is not part of this source): a
 * loaded ad's texts name its placement, and its icon is a plain colour, as nothing is fetched.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

public class NativeAd extends Ad {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public String getAdvertiserName() {
        return loaded ? "Advertiser of " + placementId : null;
    }

    public String getAdBodyText() {
        return loaded ? "Native ad for placement " + placementId : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image(Color.rgb(0x43, 0xA0, 0x47)) : null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null) {
            imageView.setImageDrawable(new ColorDrawable(image.color));
        }
    }

    public static class Image {
        private final int color;

        Image(int color) {
            this.color = color;
        }
    }
}
