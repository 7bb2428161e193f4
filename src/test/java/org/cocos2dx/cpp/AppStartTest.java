/*
 * Starts the app under Robolectric with AdPlayer and billing shadowed, and checks what start-up
 * leaves behind. One test checks the application class, a remote config default and that
 * attribution tracking began. The other launches the game screen from a lottery reminder. It then
 * checks that the ad layouts are hidden, a purchases receiver is registered, pending reminder jobs
 * are gone and the click event was logged.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.ballz.brick.breaker.game.dbzq.m.R;
import com.lansaren.ball.EyuScheduledJobHelper;
import com.lansaren.ball.RemoteConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameHarness.ShadowAdPlayer.class, GameHarness.ShadowBillingHelper.class})
public class AppStartTest {

    @Test
    public void applicationStartsWithRemoteConfigDefaultsFromRaw() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EyuApplication);
        // 3 is the default value present right after the application starts.
        assertEquals(3, RemoteConfigHelper.getLong(RemoteConfigHelper.KEY_MAX_TRY_LOAD_REWARD_AD));
        assertTrue(GameHarness.log("AttributionTracker").contains("startTracking"));
    }

    @Test
    public void gameScreenStartsWithHiddenAdsBillingAndNoPendingReminders() {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // A lottery job is scheduled before the screen starts, with a 1000 ms minimum delay so it
        // is still pending, letting the test see that starting the game clears it.
        scheduler.schedule(new JobInfo.Builder(EyuScheduledJobHelper.TYPE_LOTTERY_NOTIFICATION,
                new ComponentName(app, EyuScheduledJobHelper.EyuJobService.class)).setMinimumLatency(1000).build());
        Intent intent = new Intent(app, AppActivity.class)
                .putExtra(EyuScheduledJobHelper.KEY_NOTIFICATION_ID, EyuScheduledJobHelper.NOTIFICATION_ID_LOTTERY);

        AppActivity activity = GameHarness.startGame(intent).get();

        for (int id : new int[]{R.id.native_ad_layout, R.id.dialog_native_ad_layout, R.id.banner_native_ad_layout}) {
            // All three native ad layouts from ad_layout start hidden until an ad fills them.
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        // Billing setup must leave a receiver registered for the store's purchases-updated
        // broadcast.
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent("com.android.vending.billing.PURCHASES_UPDATED")).isEmpty());
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
        // The lottery click event is logged during onCreate because of the launch extra.
        assertTrue(GameHarness.log("FirebaseAnalytics").contains("logEvent " + EyuScheduledJobHelper.EVENT_CLICK_LOTTERY_NOTIFICATION));
    }
}
