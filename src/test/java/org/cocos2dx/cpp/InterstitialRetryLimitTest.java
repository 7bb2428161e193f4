/*
 * Empties both interstitial keys and checks that one load request tries each adapter exactly once,
 * then stops without reporting a loaded interstitial.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.lansaren.ball.ad.AdPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHarness.ShadowAdPlayer.class)
public class InterstitialRetryLimitTest {

    @Test
    public void whenEveryKeyFailsLoadingStopsAfterTwoAttempts() {
        GameHarness.emptyPlacements("FB_INTERSTITIAL_PLACEMENT_ID", "ADMOB_INTERSTITIAL_UNIT_ID");
        GameHarness.startGame(null);
        // Cleared after startup, so only the adapter logs from the load below are counted.
        ShadowLog.clear();

        AdPlayer.loadInterstitialAd();
        // Bounded, so that an endless retry chain fails here instead of hanging.
        ShadowLooper looper = shadowOf(getMainLooper());
        for (int i = 0; i < 20; i++) {
            // Each call runs at most one queued task, so twenty steps cap any chain of retries.
            looper.runOneTask();
        }

        // One log line per adapter means each key was tried exactly once.
        assertEquals(1, ShadowLog.getLogsForTag("FbInterstitialAdAdapter").size());
        assertEquals(1, ShadowLog.getLogsForTag("AdmobInterstitialAdAdapter").size());
        assertFalse(GameHarness.received.contains("INTERSTITIAL_LOADED"));
    }
}
