/*
 * Calls AdPlayer's static native-ad methods while AppActivity runs and checks the screen's ad
 * layouts. The checks cover visibility, texts that carry the id of the filling placement, taps,
 * banner refresh on a timer, and the end of that timer once the screen is destroyed. Each AdPlayer
 * call posts its work to the main looper, so every check follows an idle.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ballz.brick.breaker.game.dbzq.m.R;
import com.lansaren.ball.ad.AdPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHarness.ShadowAdPlayer.class)
public class NativeAdTest {

    private static String text(AppActivity activity, int id) {
        // Fails with a cast error if the view under the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void revivalAndDialogNativeAdsShowTheirAdsTakeTapsAndHide() {
        AppActivity activity = GameHarness.startGame(null).get();

        AdPlayer.showNativeAd();
        AdPlayer.showDialogNativeAd();
        // Both show calls post their work; idle runs it before the views are checked.
        shadowOf(getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_ad_layout).getVisibility());
        // The text contains the placement id, which tells which placement filled the view.
        assertTrue(text(activity, R.id.native_ad_title).contains("FB_NATIVE_PLACEMENT_ID"));
        assertTrue(text(activity, R.id.native_ad_desc).contains("FB_NATIVE_PLACEMENT_ID"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dialog_native_ad_layout).getVisibility());
        assertTrue(text(activity, R.id.dialog_native_ad_title).contains("FB_DIALOG_NATIVE_PLACEMENT_ID"));

        // a tap on the shown revival ad reaches its network
        activity.findViewById(R.id.native_ad_layout).performClick();
        // The whole NativeAd log is compared, so this click must be its only line since startup.
        assertEquals("click FB_NATIVE_PLACEMENT_ID\n", GameHarness.log("NativeAd"));

        AdPlayer.hideNativeAd();
        AdPlayer.hideDialogNativeAd();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.native_ad_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.dialog_native_ad_layout).getVisibility());
    }

    @Test
    public void bannerShowsRefreshesAfterTheUpdateTimeAndItsCloseButtonHidesIt() {
        AppActivity activity = GameHarness.startGame(null).get();
        ViewGroup adChoices = activity.findViewById(R.id.banner_native_ad_choices_layout);

        AdPlayer.showBannerAd();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_native_ad_layout).getVisibility());
        assertTrue(text(activity, R.id.banner_native_ad_title).contains("FB_BANNER_NATIVE_PLACEMENT_ID"));
        // Child 0 of the ad-choices container stands for the ad on show; a refresh puts a new view
        // there.
        View firstAd = adChoices.getChildAt(0);

        // The same view is still there after 29000 ms and is replaced after 1000 ms more, so the
        // refresh falls at 30000 ms, the banner update time that ServicesTest reads from the
        // config.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(29000));
        assertSame(firstAd, adChoices.getChildAt(0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNotSame(firstAd, adChoices.getChildAt(0));

        activity.findViewById(R.id.banner_close_btn).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.banner_native_ad_layout).getVisibility());
    }

    @Test
    public void aShownBannerStopsRefreshingWhenTheGameScreenIsDestroyed() {
        ActivityController<AppActivity> game = GameHarness.startGame(null);
        AdPlayer.showBannerAd();
        shadowOf(getMainLooper()).idle();

        // Destroyed after a banner was shown, so a refresh timer would still be pending.
        game.pause().stop().destroy();
        ShadowLog.clear();
        // The log is cleared first so only runs after destroy count; 60000 ms covers two 30000 ms
        // refresh periods.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(60000));

        assertFalse(GameHarness.log("AdPlayer").contains("BannerUpdateTask run"));
    }
}
