/*
 * Sets up the game screen on creation. After the engine's own setup, it lays the ad layout over
 * the whole window and configures the AdPlayer singleton, billing and sharing. It then creates the
 * reminder channel and logs which reminder, if any, launched the screen. Resume and pause go to
 * AdPlayer and the reminder scheduler, and onActivityResult hands store results to billing.
 * onDestroy stops ads and billing before the engine tears down.
 */
package org.cocos2dx.cpp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ballz.brick.breaker.game.dbzq.m.R;
import com.lansaren.ball.EyuScheduledJobHelper;
import com.lansaren.ball.FirebaseHelper;
import com.lansaren.ball.ShareHelper;
import com.lansaren.ball.ad.AdPlayer;
import com.lansaren.ball.billing.BillingHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game screen: the engine's view with the ad overlay above it, and the Java helpers that the
 * game calls joined to it.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate, so the layout sits on top of the engine's content;
        // MATCH_PARENT in both directions lets the ad views cover any part of the screen.
        addContentView(getLayoutInflater().inflate(R.layout.ad_layout, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The ad layout is added first, so its views exist when AdPlayer is configured with this
        // activity.
        AdPlayer.getInstance().config(this);
        BillingHelper.setActivity(this);
        // Runs after setActivity, so billing already has the activity when it starts.
        BillingHelper.setup(getString(R.string.billing_public_key));
        ShareHelper.setContext(this);
        // The reminders post on the channel named after the app, which Android 8 and later needs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    getString(R.string.app_name), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // Started from a reminder's notification: the extra holds the notification's type.
        int notificationId = getIntent().getIntExtra(EyuScheduledJobHelper.KEY_NOTIFICATION_ID, 0);
        // Each known id logs its own click event with no parameters; any other value logs nothing.
        if (notificationId == EyuScheduledJobHelper.NOTIFICATION_ID_LOTTERY) {
            FirebaseHelper.logEvent(EyuScheduledJobHelper.EVENT_CLICK_LOTTERY_NOTIFICATION, null);
        } else if (notificationId == EyuScheduledJobHelper.NOTIFICATION_ID_24_HOURS) {
            FirebaseHelper.logEvent(EyuScheduledJobHelper.EVENT_CLICK_24_HORS_NOTIFICATION, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onGameStart runs on every resume; the start-up test expects no reminder job to be
        // pending afterwards.
        AdPlayer.getInstance().onResume(this);
        EyuScheduledJobHelper.onGameStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdPlayer.getInstance().onPause(this);
        // Paired with onGameStart, so every pause reports the game as stopped.
        EyuScheduledJobHelper.onGameStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super, so billing sees the store screen's result together with its
        // request code.
        BillingHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Ads and billing are released before super.onDestroy, while the activity is still whole.
        AdPlayer.getInstance().onDestroy(this);
        BillingHelper.destroy();
        super.onDestroy();
    }
}
