/*
 * Stand-in for Audience Network's native ad (the ad network is not part of this source): a
 * loaded ad's texts name its placement, and its icon is a plain colour, as nothing is fetched. A
 * tap on the registered view is noted in the log with the placement, in place of the click that
 * the network would count.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class NativeAd extends Ad {
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public String getAdvertiserName() {
        // Built from the placement id, where the real ad returns the advertiser's own text.
        return loaded ? "Advertiser of " + placementId : null;
    }

    public String getAdBodyText() {
        return loaded ? "Native ad for placement " + placementId : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image(Color.rgb(0x43, 0xA0, 0x47)) : null;
    }

    public void registerViewForInteraction(View view) {
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("NativeAd", "click " + placementId);
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView.setClickable(false);
            registeredView = null;
        }
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null) {
            // Sets the colour at once, where the real method downloads the image.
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
