/*
 * Checks the reminder jobs and notifications of EyuScheduledJobHelper. Pausing the game schedules
 * a lottery job from the stored last lottery time and a daily job due at 21:00 local time. Running
 * the job receiver posts notifications whose taps reopen AppActivity with their own id. Tests set
 * the default time zone so the local hour is a chosen one, then read pending jobs from the
 * JobScheduler and posted notifications through Robolectric shadows. The receiver is called
 * directly, and an intent without a job type stands for the daily job.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.ballz.brick.breaker.game.dbzq.m.R;
import com.lansaren.ball.EyuScheduledJobHelper;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameHarness.ShadowAdPlayer.class, GameHarness.ShadowBillingHelper.class})
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final JobScheduler scheduler = app.getSystemService(JobScheduler.class);
    private final NotificationManager notificationManager = app.getSystemService(NotificationManager.class);

    /**
     * Sets the clock's zone so that the local hour is now the given one.
     */
    private static void setLocalHour(int hour) {
        // Only the hour is moved; the minute stays the UTC minute.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The double remainder turns Java's negative remainder into 0..23, e.g. hour 3 at UTC hour
        // 10 gives -7, then 17.
        int offset = ((hour - utcHour) % 24 + 24) % 24;
        // Offsets above 14 are taken as negative, so 17 becomes GMT-07:00, keeping offsets in
        // -9..+14. %+03d writes a sign and two digits, e.g. 4 gives GMT+04:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
    }

    private JobInfo pendingJob(int id) {
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getId() == id) {
                return job;
            }
        }
        // Null when no pending job has the id; callers such as due then throw on it.
        return null;
    }

    /**
     * When the pending job of the given type runs, for a job scheduled at nowSeconds or later.
     */
    private Calendar due(int type, long nowSeconds) {
        Calendar due = Calendar.getInstance();
        // Latency counts from when the job was scheduled, at or after nowSeconds, so nowSeconds
        // plus latency can fall a second short of the target. The 2 s added push it past: a
        // 20:59:59 sum becomes 21:00:01, keeping hour 21 and minute 0. The latency is cut to whole
        // seconds.
        due.setTimeInMillis((nowSeconds + pendingJob(type).getMinLatencyMillis() / 1000 + 2) * 1000);
        return due;
    }

    /**
     * Taps the notification in the shade, and returns the intent of the activity it started.
     */
    private Intent tap(Notification notification) throws PendingIntent.CanceledException {
        notification.contentIntent.send();
        // Pops the next activity started from the application, so taps are read back in the order
        // they are made.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void leavingTheGameSchedulesTheLotteryAndDailyReminders() {
        // At 14:00 local time, 21:00 today is still ahead, yet the daily reminder is expected
        // tomorrow.
        setLocalHour(14);
        ActivityController<AppActivity> game = GameHarness.startGame(null);
        long nowSeconds = System.currentTimeMillis() / 1000;
        // Stored before pause, which is when the jobs are scheduled and this value is read.
        Cocos2dxHelper.setIntegerForKey("LAST_LOTTERY_TIME", (int) nowSeconds - 1000);

        game.pause();

        // lottery_time 14400 s after the last lottery, which was 1000 s ago
        long lotteryDelay = pendingJob(EyuScheduledJobHelper.TYPE_LOTTERY_NOTIFICATION).getMinLatencyMillis() / 1000;
        // The 2 s tolerance covers time passing between reading nowSeconds and the scheduling.
        assertTrue(Math.abs(lotteryDelay - 13400) <= 2);
        // the daily reminder goes at 21:00 the next day
        Calendar due = due(EyuScheduledJobHelper.TYPE_24_HORS_NOTIFICATION, nowSeconds);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), due.get(Calendar.DAY_OF_YEAR));
        assertEquals(21, due.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, due.get(Calendar.MINUTE));
    }

    @Test
    public void theDailyReminderIsDueAt21LocalInAHalfHourZone() {
        // A half-hour zone (UTC+5:30) would land at minute 30 if the delay were worked out in
        // whole hours.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        long nowSeconds = System.currentTimeMillis() / 1000;

        // An intent without KEY_JOB_TYPE runs the daily job, which schedules its next run.
        new EyuScheduledJobHelper.EyuJobReceiver().onReceive(app, new Intent());
        Calendar rescheduled = due(EyuScheduledJobHelper.TYPE_24_HORS_NOTIFICATION, nowSeconds);
        assertEquals(21, rescheduled.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, rescheduled.get(Calendar.MINUTE));

        ActivityController<AppActivity> game = GameHarness.startGame(null);
        // Read again, since the daily job is rescheduled at this pause.
        nowSeconds = System.currentTimeMillis() / 1000;
        game.pause();
        Calendar afterPlay = due(EyuScheduledJobHelper.TYPE_24_HORS_NOTIFICATION, nowSeconds);
        assertEquals(21, afterPlay.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, afterPlay.get(Calendar.MINUTE));
    }

    @Test
    public void theJobsPostTheirNotificationsAndEachTapOpensTheGameWithItsOwnId() throws Exception {
        // Ten is past nine, before which the last test expects no notification at all.
        setLocalHour(10);
        GameHarness.startGame(null);
        new EyuScheduledJobHelper.EyuJobReceiver().onReceive(app, new Intent()
                .putExtra("KEY_JOB_TYPE", EyuScheduledJobHelper.TYPE_LOTTERY_NOTIFICATION));
        // No job type, so this posts the daily notification checked below under its id.
        new EyuScheduledJobHelper.EyuJobReceiver().onReceive(app, new Intent());

        Notification lottery = shadowOf(notificationManager).getNotification(EyuScheduledJobHelper.NOTIFICATION_ID_LOTTERY);
        assertEquals(app.getString(R.string.app_name), lottery.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.lottery_tips_1), lottery.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(lottery.getLargeIcon());
        assertNotNull(notificationManager.getNotificationChannel(lottery.getChannelId()));

        Notification daily = shadowOf(notificationManager).getNotification(EyuScheduledJobHelper.NOTIFICATION_ID_24_HOURS);
        assertEquals(app.getString(R.string.lottery_tips_2), daily.extras.getString(Notification.EXTRA_TEXT));
        // Only the lottery notification carries a large icon.
        assertNull(daily.getLargeIcon());
        // Posting the daily notification also schedules the next daily job.
        assertNotNull(pendingJob(EyuScheduledJobHelper.TYPE_24_HORS_NOTIFICATION));

        Intent dailyTap = tap(daily);
        assertEquals(AppActivity.class.getName(), dailyTap.getComponent().getClassName());
        assertEquals(EyuScheduledJobHelper.NOTIFICATION_ID_24_HOURS, dailyTap.getIntExtra(EyuScheduledJobHelper.KEY_NOTIFICATION_ID, 0));
        // Each tap starts the game with the id of the notification tapped, not the one posted
        // last.
        assertEquals(EyuScheduledJobHelper.NOTIFICATION_ID_LOTTERY, tap(lottery).getIntExtra(EyuScheduledJobHelper.KEY_NOTIFICATION_ID, 0));
    }

    @Test
    public void noNotificationIsPostedBeforeNine() {
        setLocalHour(3);
        new EyuScheduledJobHelper.EyuJobReceiver().onReceive(app, new Intent());

        // Counts every posted notification, so the job posted nothing at 3:00.
        assertEquals(0, shadowOf(notificationManager).size());
    }
}
