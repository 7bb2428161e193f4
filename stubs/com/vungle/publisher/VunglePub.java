/*
 * Stand-in for the Vungle publisher SDK (the ad network is not part of this source). init
 * finishes after a main-looper post and then caches an ad for every non-empty placement; a played
 * ad starts, ends as a successful view and is cached again.
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VunglePub {
    private static VunglePub instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VungleAdEventListener> listeners = new ArrayList<>();
    private final Set<String> playablePlacements = new HashSet<>();
    private final AdConfig globalAdConfig = new AdConfig();
    private boolean initialized;

    public static VunglePub getInstance() {
        if (instance == null) {
            instance = new VunglePub();
        }
        return instance;
    }

    public void init(Context context, final String appId, final String[] placements, final VungleInitListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Success depends only on a non-empty app id, with no network call such as the
                // real init makes.
                if (appId == null || appId.isEmpty()) {
                    listener.onFailure(new IllegalArgumentException("No app id"));
                    return;
                }
                initialized = true;
                listener.onSuccess();
                for (String placement : placements) {
                    // Every placement becomes playable at once, where the real SDK downloads each
                    // ad first.
                    cacheAd(placement);
                }
            }
        });
    }

    private void cacheAd(String placement) {
        if (placement != null && !placement.isEmpty()) {
            playablePlacements.add(placement);
            for (VungleAdEventListener listener : new ArrayList<>(listeners)) {
                listener.onAdAvailabilityUpdate(placement, true);
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isAdPlayable(String placement) {
        return playablePlacements.contains(placement);
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void playAd(final String placement, AdConfig adConfig) {
        if (!playablePlacements.remove(placement)) {
            for (VungleAdEventListener listener : new ArrayList<>(listeners)) {
                listener.onUnableToPlayAd(placement, "Ad not playable");
            }
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (VungleAdEventListener listener : new ArrayList<>(listeners)) {
                    // Starts and ends at once, always as a successful view with no click, and
                    // adConfig is ignored; a real ad plays for the user.
                    listener.onAdStart(placement);
                    listener.onAdEnd(placement, true, false);
                }
                cacheAd(placement);
            }
        });
    }

    public void addEventListeners(VungleAdEventListener... eventListeners) {
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    /**
     * The stand-in plays nothing in the background, so the lifecycle calls have nothing to do.
     */
    public void onResume() {
    }

    public void onPause() {
    }
}
