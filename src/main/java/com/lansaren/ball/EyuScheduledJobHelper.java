/*
 * Schedules and posts two local reminder notifications, a lottery reminder and a daily reminder.
 * onGameStop works out delays in seconds and hands them to scheduleJob, which uses JobScheduler on
 * Lollipop and later and an AlarmManager alarm on older devices. onGameStart removes shown
 * notifications and cancels both pending jobs. When a job or alarm fires, onJob dispatches on the
 * type. The type also serves as job ID, PendingIntent request code and notification ID, so a new
 * schedule or notification of one type replaces the earlier one. The daily job reschedules itself
 * after posting, while the lottery job is only scheduled again by onGameStop.
 */
package com.lansaren.ball;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ballz.brick.breaker.game.dbzq.m.R;

import java.util.Date;
import java.util.Random;

import org.cocos2dx.cpp.AppActivity;

public class EyuScheduledJobHelper {
    private static final String TAG = "EyuScheduledJobHelper";

    /**
     * Intent extra that carries the notification type into AppActivity when the user taps a
     * notification. Its values match the job types.
     */
    public static final String KEY_NOTIFICATION_ID = "KEY_NOTIFICATION_ID";
    public static final int NOTIFICATION_ID_LOTTERY = 1;
    public static final int NOTIFICATION_ID_24_HOURS = 2;

    /**
     * Intent extra that names the job type for the alarm broadcast used below Lollipop.
     * JobScheduler carries the type as the job ID instead.
     */
    private static final String KEY_JOB_TYPE = "KEY_JOB_TYPE";
    public static final int TYPE_LOTTERY_NOTIFICATION = 1;
    public static final int TYPE_24_HORS_NOTIFICATION = 2;

    public static final String EVENT_CLICK_LOTTERY_NOTIFICATION = "EVENT_CLICK_LOTTERY_NOTIFICATION";
    public static final String EVENT_CLICK_24_HORS_NOTIFICATION = "EVENT_CLICK_24_HORS_NOTIFICATION";
    /**
     * Event names logged through FirebaseHelper.logEvent when a job runs, is scheduled or is
     * cancelled.
     */
    private static final String EVENT_DO_LOTTERY_NOTIFICATION_JOB = "EVENT_DO_LOTTERY_NOTIFICATION_JOB";
    private static final String EVENT_DO_24_HORS_NOTIFICATION_JOB = "EVENT_DO_24_HORS_NOTIFICATION_JOB";
    private static final String EVENT_SCHEDULE_LOTTERY_NOTIFICATION_JOB = "EVENT_SCHEDULE_LOTTERY_NOTIFICATION_JOB";
    private static final String EVENT_SCHEDULE_24_HORS_NOTIFICATION_JOB = "EVENT_SCHEDULE_24_HORS_NOTIFICATION_JOB";
    private static final String EVENT_CANCEL_LOTTERY_NOTIFICATION_JOB = "EVENT_CANCEL_LOTTERY_NOTIFICATION_JOB";
    private static final String EVENT_CANCEL_24_HORS_NOTIFICATION_JOB = "EVENT_CANCEL_24_HORS_NOTIFICATION_JOB";

    /**
     * Dispatches on the type taken from the job ID or the alarm extra. Any other type does
     * nothing.
     */
    private static void onJob(Context context, int jobType) {
        if (jobType == TYPE_24_HORS_NOTIFICATION) {
            on24HoursNotificationJob(context);
        } else if (jobType == TYPE_LOTTERY_NOTIFICATION) {
            onLotteryNotificationJob(context);
        }
    }

    private static void on24HoursNotificationJob(Context context) {
        FirebaseHelper.logEvent(EVENT_DO_24_HORS_NOTIFICATION_JOB, null);
        long now = System.currentTimeMillis();
        String message = context.getString(R.string.lottery_tips_2);
        int bestScore = getIntegerForKey(context, "BEST_SCORE", 0);

        // With a best score of at least 250, about one run in ten (nextInt(100) returning 90 to
        // 99) uses the alternate message. The Random is seeded with the current time in
        // milliseconds.
        if (bestScore >= 250 && new Random(now).nextInt(100) >= 90) {
            message = context.getString(R.string.lottery_tips_3);
        }

        sendNotification(context, TYPE_24_HORS_NOTIFICATION, message);

        // The delay targets 21:00 the next day: 45 - h hours from the top of the current hour,
        // minus the minutes and seconds already past. At 12:30:00, seconds is 1800 and the delay
        // is 33 * 3600 - 1800 = 117000 s, which lands at 21:00 the next day. When the job itself
        // fires at 21:00, the next run comes 24 hours later.
        Date date = new Date();
        int seconds = date.getMinutes() * 60 + date.getSeconds();
        int h = date.getHours();
        int time = 45 - h;
        schedule24HoursNotificationJob(context, time * 3600 - seconds);
    }

    private static void onLotteryNotificationJob(Context context) {
        FirebaseHelper.logEvent(EVENT_DO_LOTTERY_NOTIFICATION_JOB, null);
        String message = context.getString(R.string.lottery_tips_1);
        sendNotification(context, TYPE_LOTTERY_NOTIFICATION, message);
    }

    /**
     * Both the notification ID and the PendingIntent request code are the type, so a new
     * notification replaces an old one of the same type, and the two types never share an intent.
     */
    private static void sendNotification(Context context, int type, String message) {
        Date date = new Date();
        Log.d(TAG, "sendNotification now = " + date);
        // Nothing is posted before 09:00 local time, and nothing is retried here. For the daily
        // type, the caller still schedules the next day.
        if (date.getHours() < 9) {
            Log.d(TAG, "sendNotification222222");
            return;
        }

        // Tapping opens AppActivity with the type in KEY_NOTIFICATION_ID. CLEAR_TOP brings an
        // existing instance forward by finishing the activities above it.
        Intent intent = new Intent(context, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_NOTIFICATION_ID, type);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, type, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // The app name doubles as the channel ID. On Android 8 and later, AppActivity creates the
        // channel.
        String channelId = context.getString(R.string.app_name);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        // Only the lottery reminder gets the large icon. NOTIFICATION_ID_LOTTERY has the same
        // value as TYPE_LOTTERY_NOTIFICATION, so the type can be compared with it directly.
        if (type == NOTIFICATION_ID_LOTTERY) {
            Bitmap bitmap = ((BitmapDrawable) context.getResources()
                    .getDrawable(R.mipmap.zhuanpantubiao)).getBitmap();
            notificationBuilder.setLargeIcon(bitmap);
        }


        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // If the service lookup returns null, the notification is dropped without a log.
        if (notificationManager != null) {
            notificationManager.notify(type /* ID of notification */, notificationBuilder.build());
        }
    }

    /**
     * time is a delay in seconds from now. JobScheduler exists from Lollipop (API 21) on, so older
     * devices fall back to an alarm broadcast to EyuJobReceiver.
     */
    private static void scheduleJob(Context context, int time, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            EyuJobService.scheduleJob(context, time, type);
        } else {
            EyuJobReceiver.startAlarm(context, time, type);
        }
    }

    /**
     * Uses the same version check as scheduleJob, so the cancel reaches the mechanism that
     * scheduled the job.
     */
    private static void cancelJob(Context context, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            EyuJobService.cancelJob(context, type);
        } else {
            EyuJobReceiver.cancelAlarm(context,type);
        }
    }

    /**
     * JobScheduler entry point, whose job ID is the notification type.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static class EyuJobService extends JobService {

        @Override
        public boolean onStartJob(JobParameters params) {
            Log.i(TAG, "onStartJob type = " + params.getJobId());
            // The work runs synchronously inside onStartJob. jobFinished is reported first, and
            // returning false tells JobScheduler nothing is still running. The false passed to
            // jobFinished means the job is not rescheduled.
            jobFinished(params, false);
            onJob(this, params.getJobId());

            return false;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            // Returning false asks JobScheduler not to reschedule a job it stopped.
            Log.i(TAG, "onStopJob type = " + params.getJobId());
            jobFinished(params, false);
            return false;
        }

        private static void scheduleJob(Context context, int time, int type) {
            Log.i(TAG, "scheduleJob type = " + type + " time = " + time);
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                // Cancelling the same ID first leaves only the new schedule pending for this type.
                jobScheduler.cancel(type);
                jobScheduler.schedule(getJobInfo(context, time, type));
            }
        }

        private static JobInfo getJobInfo(Context context, int time, int type) {
            Log.i(TAG, "getJobInfo type = " + type + " time = " + time + " type = " + type);
            // The job ID is the type, and onStartJob reads it back through getJobId.
            JobInfo.Builder builder = new JobInfo.Builder(type, new ComponentName(context, EyuJobService.class));
                /*Job属性设定*/
                /*网络连接状态，默认为NETWORK_TYPE_NONE*/
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            // Persisted jobs survive a reboot. JobScheduler requires the RECEIVE_BOOT_COMPLETED
            // permission for this.
            builder.setPersisted(true);
                /*是否充电状态*/
            builder.setRequiresCharging(false);
                /*是否空闲状态*/
            builder.setRequiresDeviceIdle(false);

            // Equal minimum latency and override deadline make the job due at time seconds. The
            // deadline forces it to run even if the network constraint is not met. For time =
            // 3600, both are 3,600,000 ms.
            builder.setMinimumLatency(time * 1000);
            builder.setOverrideDeadline(time * 1000);
            return builder.build();
        }

        private static void cancelJob(Context context, int type) {
            Log.i(TAG, "cancelJob type = " + type);
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                jobScheduler.cancel(type);
            }
        }
    }

    /**
     * Receives the alarm broadcast used below Lollipop and runs the same onJob dispatch as the job
     * service.
     */
    public static class EyuJobReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without the extra is treated as the daily reminder.
            int type = intent.getIntExtra(KEY_JOB_TYPE, TYPE_24_HORS_NOTIFICATION);
            Log.i(TAG, "EyuJobReceiver onReceive type = " + type);
            onJob(context, type);
        }

        /**
         * The trigger is wall-clock time now plus time seconds, and RTC_WAKEUP wakes a sleeping
         * device to deliver it.
         */
        private static void startAlarm(Context context, int time, int type) {
            Log.i(TAG, "start EyuJobReceiver alarm service, time = " + time + " type = " + type);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                Log.e(TAG, "failed to get alarm service");
                return;
            }

            Intent intent = new Intent(context, EyuJobReceiver.class);
            intent.putExtra(KEY_JOB_TYPE, type);
            // The request code is the type, so each type has its own PendingIntent.
            // FLAG_CANCEL_CURRENT cancels any earlier one for that type and creates a new one
            // carrying the fresh extra, so the replaced alarm no longer fires.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // KITKAT会使alarm变得不精确，除非使用setExact()
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * time, pendingIntent);
                Log.i(TAG, "send alarm again in exact, trigger = " + (System.currentTimeMillis() + 1000 * time));
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * time, pendingIntent);
            }
        }
        private static void cancelAlarm(Context context, int type) {
            Log.i(TAG, "stop EyuJobReceiver alarm service type = " + type);
            if (null == context) {
                return ;
            }

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                Log.i(TAG, "failed to get alarm service");
                return ;
            }
            Intent intent = new Intent(context, EyuJobReceiver.class);
            // FLAG_NO_CREATE returns null when nothing was scheduled for this type. The intent
            // needs no extra to match, because PendingIntent matching ignores extras and compares
            // the request code and the intent's component.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_NO_CREATE);
            if (null != pendingIntent) {
                alarmManager.cancel(pendingIntent);
                // Cancelling the PendingIntent as well means a later FLAG_NO_CREATE lookup finds
                // nothing.
                pendingIntent.cancel();
            }
        }
    }

    private static void scheduleLotteryNotificationJob(Context context, int time) {
        Log.d(TAG, "scheduleLotteryNotificationJob time = " + time);
        scheduleJob(context, time,TYPE_LOTTERY_NOTIFICATION);
        FirebaseHelper.logEvent(EVENT_SCHEDULE_LOTTERY_NOTIFICATION_JOB, null);
    }

    private static void schedule24HoursNotificationJob(Context context, int time) {
        Log.d(TAG, "schedule24HoursNotificationJob time = " + time);
        scheduleJob(context, time, TYPE_24_HORS_NOTIFICATION);
        FirebaseHelper.logEvent(EVENT_SCHEDULE_24_HORS_NOTIFICATION_JOB, null);
    }

    /**
     * Called when the game stops. It schedules both reminders from the current time, and
     * onGameStart cancels them again.
     */
    public static void onGameStop(Context context) {
        Date date = new Date();
        int seconds = (int) (date.getTime() / 1000);
        // The lottery delay is lottery_time from Remote Config plus LAST_LOTTERY_TIME, both in
        // seconds, minus now in epoch seconds. With lottery_time 3600, a last time of 1,000,000
        // and now at 1,001,000, time is 2600 s. A result of zero or less means the lottery is
        // already due, and no job is scheduled.
        long lotteryTime = RemoteConfigHelper.getLong("lottery_time");
        int time = (int) lotteryTime + getIntegerForKey(context,
                "LAST_LOTTERY_TIME", 0) - seconds;
        if (time > 0) {
            scheduleLotteryNotificationJob(context, time);
        }

        // Targets 21:00 the next day while the hour is 21 or earlier, and otherwise 21:00 two days
        // ahead (69 = 45 + 24). At 22:15:00, (69 - 22) * 3600 - 900 = 168300 s, which lands at
        // 21:00 two days later.
        seconds = date.getMinutes() * 60 + date.getSeconds();
        int h = date.getHours();
        if (h <= 21) {
            time = (45 - h) * 3600 - seconds;
        } else {
            time = (69 - h) * 3600 - seconds;
        }
        schedule24HoursNotificationJob(context, time);
    }

    /**
     * Clears every notification the app has shown and cancels both pending reminders.
     */
    public static void onGameStart(Context context) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        FirebaseHelper.logEvent(EVENT_CANCEL_24_HORS_NOTIFICATION_JOB, null);
        FirebaseHelper.logEvent(EVENT_CANCEL_LOTTERY_NOTIFICATION_JOB, null);
        cancelJob(context, TYPE_24_HORS_NOTIFICATION);
        cancelJob(context, TYPE_LOTTERY_NOTIFICATION);
    }

    /**
     * Reads an int from the Cocos2dxPrefsFile preferences and tolerates a value stored under
     * another type. getInt throws ClassCastException on a type mismatch, and the fallback then
     * converts: String "42" gives 42, Float 3.7f gives 3 and Boolean true gives 1. False, other
     * types or an absent key leave defaultValue.
     */
    public static int getIntegerForKey(final Context context, String key, final int
            defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Cocos2dxPrefsFile"
                , Context.MODE_PRIVATE);
        int value = defaultValue;
        try {
            value = sharedPreferences.getInt(key, defaultValue);
        } catch (Exception ex)
        {
            ex.printStackTrace();
            Object obj = sharedPreferences.getAll().get(key);
            if (obj instanceof String) {
                value = Integer.parseInt(obj.toString());
            } else if (obj instanceof Float) {
                value = ((Float) obj).intValue();
            } else if (obj instanceof Boolean && (Boolean) obj) {
                value = 1;
            }
        }
        return value;
    }
}
