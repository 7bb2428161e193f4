/*
 * Stands in for the native game side in Robolectric tests. Shadows of AdPlayer and BillingHelper
 * replace their native methods and append what they receive to one shared list, which the test
 * classes read after driving the game. startGame clears that list, brings AppActivity up and
 * drains the main looper. The test classes call emptyPlacements before startGame so the screen
 * starts with the edited ad settings. log gathers the messages Robolectric captured for a tag, so
 * tests can compare them as one string.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ballz.brick.breaker.game.dbzq.m.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lansaren.ball.RemoteConfigHelper;
import com.lansaren.ball.ad.AdPlayer;
import com.lansaren.ball.billing.BillingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's C++ side: records the native callbacks it would receive, and starts the game
 * screen as the launcher does.
 */
public class GameHarness {
    /**
     * Static, so every test in the JVM shares it; it is emptied only by startGame or by a test
     * itself.
     */
    public static final List<String> received = new ArrayList<>();

    @Implements(AdPlayer.class)
    public static class ShadowAdPlayer {
        @Implementation
        protected static void nativeOnEvent(String event) {
            // Events arrive under their raw names, e.g. TYPE_AD_LOADED.
            received.add(event);
        }

        @Implementation
        protected static void nativeOnInterstitialAdLoaded() {
            received.add("INTERSTITIAL_LOADED");
        }
    }

    @Implements(BillingHelper.class)
    public static class ShadowBillingHelper {
        @Implementation
        protected static void nativeOnPurchaseResult(int code, String msg, String purchase) {
            // The message is dropped: code 0 and purchase "p" give "0 p".
            received.add(code + " " + purchase);
        }
    }

    public static ActivityController<AppActivity> startGame(Intent intent) {
        // Cleared before setup, so callbacks fired during startup are still in the list when this
        // returns.
        received.clear();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        // Runs what startup posted, so ad loads started at launch have reported before the test
        // looks.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /**
     * Replaces the remote config with the shipped ad settings, the given placements emptied so
     * that their networks answer no-fill.
     */
    public static void emptyPlacements(String... placementIds) {
        Application app = RuntimeEnvironment.getApplication();
        String adKeys = RemoteConfigHelper.readRawString(app, R.raw.android_ad_key_setting);
        for (String placementId : placementIds) {
            // Every occurrence is replaced literally; an id not found in the text leaves it
            // unchanged.
            adKeys = adKeys.replace(placementId, "");
        }
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(RemoteConfigHelper.KEY_AD_KEY_SETTING, adKeys);
        defaults.put(RemoteConfigHelper.KEY_AD_CACHE_SETTING, RemoteConfigHelper.readRawString(app, R.raw.ad_cache_setting));
        defaults.put(RemoteConfigHelper.KEY_MAX_TRY_LOAD_REWARD_AD, 3);
        FirebaseRemoteConfig.getInstance().setDefaults(defaults);
    }

    /**
     * Everything written to the log under the tag, one message a line.
     */
    public static String log(String tag) {
        StringBuilder builder = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Each message ends with a newline, so "a" and "b" give "a\nb\n", and no messages give
            // an empty string.
            builder.append(item.msg).append('\n');
        }
        return builder.toString();
    }
}
