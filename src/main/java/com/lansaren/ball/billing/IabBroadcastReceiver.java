/*
 * Turns any received broadcast into a callback. Every intent, whatever its action or extras, calls
 * the listener's onBroadcast, and with a null listener the receiver does nothing.
 */
package com.lansaren.ball.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives in-app billing broadcast intents and forwards them to a listener.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface BroadcastListener {
        public void onBroadcast();
    }

    private final BroadcastListener listener;

    public IabBroadcastReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onBroadcast();
        }
    }
}
