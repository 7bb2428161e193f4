/*
 * Empties the FB interstitial key so loading falls through to the ADMOB key. It then checks for
 * one loaded callback, and for a single show when show is called twice.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.lansaren.ball.ad.AdPlayer;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHarness.ShadowAdPlayer.class)
public class InterstitialTest {

    @Test
    public void aFailedKeyIsRetriedOnTheNextWhichLoadsAndShowsOnce() {
        GameHarness.emptyPlacements("FB_INTERSTITIAL_PLACEMENT_ID");
        GameHarness.startGame(null);
        // Drops the startup callbacks, so the list holds only the result of this load.
        GameHarness.received.clear();

        AdPlayer.loadInterstitialAd();
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList("INTERSTITIAL_LOADED"), GameHarness.received);

        ShadowLog.clear();
        AdPlayer.showInterstitialAd();
        // Called twice before the looper runs, yet only one show line is expected, so the second
        // call shows nothing.
        AdPlayer.showInterstitialAd();
        shadowOf(getMainLooper()).idle();
        assertEquals("show ADMOB_INTERSTITIAL_UNIT_ID\n", GameHarness.log("InterstitialAd"));
    }
}
