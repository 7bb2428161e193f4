/*
 * Checks that a rewarded video loads at launch, then shows it and expects the reward callback
 * before the close without reward.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lansaren.ball.ad.AdPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHarness.ShadowAdPlayer.class)
public class RewardedVideoTest {

    @Test
    public void rewardedVideoLoadsAtStartThenShowsRewardsAndCloses() {
        GameHarness.startGame(null);
        // startGame clears the list before setup, so this callback came from the load at launch.
        assertTrue(GameHarness.received.contains("TYPE_AD_LOADED"));

        GameHarness.received.clear();
        AdPlayer.showRewardedVideoAd();
        shadowOf(getMainLooper()).idle();

        // Only the first two callbacks are checked, in order; later ones may follow.
        assertEquals(Arrays.asList("TYPE_AD_REWARDED", "TYPE_AD_NO_REWARDED"), GameHarness.received.subList(0, 2));
    }
}
