/*
 * One test empties all three reward keys and shows a rewarded video. It checks that a loading
 * dialog opens, each key is tried once, three failures are reported, and the dialog then hides
 * with a toast. The other test removes the reward entry from the ad cache settings and checks that
 * the game still starts and an interstitial still loads.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;

import com.ballz.brick.breaker.game.dbzq.m.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lansaren.ball.RemoteConfigHelper;
import com.lansaren.ball.ad.AdPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.LoadingDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHarness.ShadowAdPlayer.class)
public class RewardedVideoFailureTest {

    @Test
    public void eachFailedKeyIsRetriedOnTheNextUntilTheLimitThenTheDialogHidesWithAToast() {
        GameHarness.emptyPlacements("ADMOB_REWARD_UNIT_ID", "FB_REWARD_PLACEMENT_ID", "VUNGLE_REWARD_PLACEMENT_ID");
        GameHarness.startGame(null);
        GameHarness.received.clear();
        ShadowLog.clear();

        AdPlayer.showRewardedVideoAd();
        // With nothing loaded, the show call opens the loading dialog at once, before the looper
        // runs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        shadowOf(getMainLooper()).idle();

        // One failure callback per emptied key, three in all.
        assertEquals(Collections.nCopies(3, "TYPE_AD_FAILED_TO_LOAD"), GameHarness.received);
        List<String> loadedKeys = new ArrayList<>();
        // Captures the word after type= in each load event line; \w+ stops at the first non-word
        // character, e.g. "type=fb_reward}" gives fb_reward.
        Matcher matcher = Pattern.compile("logEvent EVENT_LOAD_NORMAL_REWARD_AD .*type=(\\w+)")
                .matcher(GameHarness.log("FirebaseAnalytics"));
        while (matcher.find()) {
            loadedKeys.add(matcher.group(1));
        }
        // A synchronous failure retries before its own load is logged, so the order is not kept.
        Collections.sort(loadedKeys);
        assertEquals(Arrays.asList("admob_reward", "fb_reward", "vungle_reward"), loadedKeys);
        // Once all three keys have failed the dialog is closed, and the toast below tells the
        // player.
        assertFalse(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reward_ad_load_failed),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutARewardCacheInTheRemoteConfigTheGameStartsAndTheOtherAdsLoad() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> defaults = new HashMap<>();
        // Unlike emptyPlacements, no limit on reward load tries is set here.
        defaults.put(RemoteConfigHelper.KEY_AD_KEY_SETTING, RemoteConfigHelper.readRawString(app, R.raw.android_ad_key_setting));
        defaults.put(RemoteConfigHelper.KEY_AD_CACHE_SETTING, RemoteConfigHelper.readRawString(app, R.raw.ad_cache_setting)
                .replaceFirst("\\{\"id\": \"reward_ad\"[^}]*\\},", ""));
        FirebaseRemoteConfig.getInstance().setDefaults(defaults);
        GameHarness.startGame(null);

        AdPlayer.loadInterstitialAd();
        shadowOf(getMainLooper()).idle();

        // A loaded callback shows that the missing entry did not stop the other ads.
        assertTrue(GameHarness.received.contains("INTERSTITIAL_LOADED"));
    }
}
