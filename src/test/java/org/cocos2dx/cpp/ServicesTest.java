/*
 * Exercises the app's service helpers one at a time: sharing through a chooser, event logging to
 * three analytics sinks, remote config defaults, handing over a push token, and the dispatcher
 * job. Results are read from started intents, written files, return values and the tags
 * Robolectric logged.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.ballz.brick.breaker.game.dbzq.m.R;
import com.firebase.jobdispatcher.JobParameters;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lansaren.ball.EyuFirebaseInstanceIDService;
import com.lansaren.ball.FirebaseHelper;
import com.lansaren.ball.MyJobService;
import com.lansaren.ball.RemoteConfigHelper;
import com.lansaren.ball.ShareHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameHarness.ShadowAdPlayer.class, GameHarness.ShadowBillingHelper.class})
public class ServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shareOpensAChooserWithTheTextAndTheLauncherIcon() {
        AppActivity activity = GameHarness.startGame(null).get();
        File image = new File(Environment.getExternalStorageDirectory(), "Download/test111.png");
        // The helper is expected to write its image here. The Download folder is made first so the
        // write can succeed, and image.length() > 0 below shows that it did.
        image.getParentFile().mkdirs();

        ShareHelper.share("I scored 120!");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("I scored 120!", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(image.length() > 0);
    }

    @Test
    public void eventsReachEverySinkWithTheirValuesAndARechargeCarriesRevenue() {
        // Parameters come as a JSON object whose values are strings.
        FirebaseHelper.logEvent("EVENT_RECHARGE_FINISH", "{\"cost\":\"1.99\",\"sku\":\"coins_100\"}");

        String firebase = GameHarness.log("FirebaseAnalytics");
        assertTrue(firebase.contains("logEvent EVENT_RECHARGE_FINISH") && firebase.contains("cost=1.99"));
        String tracker = GameHarness.log("Tracker");
        assertTrue(tracker.contains("UA-00000000-0") && tracker.contains("&ea=EVENT_RECHARGE_FINISH"));
        String attribution = GameHarness.log("AttributionTracker");
        // For a recharge the cost is also sent as revenue.
        assertTrue(attribution.contains("trackEvent EVENT_RECHARGE_FINISH") && attribution.contains("af_revenue=1.99"));

        ShadowLog.clear();
        // Parameters that are not JSON stop the event before any sink logs it.
        FirebaseHelper.logEvent("EVENT_BROKEN", "not json");
        assertFalse((GameHarness.log("FirebaseAnalytics") + GameHarness.log("Tracker")
                + GameHarness.log("AttributionTracker")).contains("EVENT_BROKEN"));
    }

    @Test
    public void remoteConfigFetchesAndKeepsAnsweringTheDefaults() {
        // No game is started; idle runs the queued fetch completion so its result gets logged.
        shadowOf(getMainLooper()).idle();

        assertTrue(GameHarness.log("RemoteConfigHelper").contains("fetchRemoteConfig success"));
        // The 30000 ms banner update time matches the refresh that NativeAdTest waits for.
        assertEquals(30000, RemoteConfigHelper.getLong(RemoteConfigHelper.KEY_BANNER_UPDATE_TIME));
        assertEquals(RemoteConfigHelper.readRawString(app, R.raw.ad_cache_setting),
                RemoteConfigHelper.getString(RemoteConfigHelper.KEY_AD_CACHE_SETTING));
    }

    @Test
    public void aRefreshedPushTokenIsHandedToAttribution() {
        // Built and created as a service, then the refresh is called by hand.
        Robolectric.buildService(EyuFirebaseInstanceIDService.class).create().get().onTokenRefresh();

        // The logged token must equal the one FirebaseInstanceId gives now.
        assertTrue(GameHarness.log("AttributionTracker").contains("updatePushToken " + FirebaseInstanceId.getInstance().getToken()));
    }

    @Test
    public void theDispatcherJobFinishesAtOnce() {
        MyJobService service = Robolectric.buildService(MyJobService.class).create().get();

        // An empty parameters object is enough, since only the return value is checked; false
        // means no work is left running.
        assertFalse(service.onStartJob(new JobParameters() {
        }));
    }
}
