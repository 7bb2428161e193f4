/*
 * Stand-in for Audience Network (the ad network is not part of this source). Every load is
 * answered after a main-looper post: an empty placement id gets a no-fill error, any other
 * placement an ad. This base holds what the stand-in's ad types share.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Ad {
    final String placementId;
    final Handler handler = new Handler(Looper.getMainLooper());
    AdListener listener;
    boolean loaded;
    private boolean destroyed;

    Ad(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                // Fill is decided by the placement id alone, with no network request of the kind
                // Audience Network makes.
                if (placementId == null || placementId.isEmpty()) {
                    listener.onError(Ad.this, AdError.NO_FILL);
                } else {
                    loaded = true;
                    listener.onAdLoaded(Ad.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
