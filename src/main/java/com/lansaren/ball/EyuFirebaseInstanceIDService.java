/*
 * Runs when Firebase issues a new instance ID token. It reads the token, logs it, and passes any
 * non-null token to AttributionTracker along with the application context.
 */
package com.lansaren.ball;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import unnamed.AttributionTracker;

public class EyuFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
// Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        handleToken(refreshedToken);
        registerToken(refreshedToken);
    }

    private void handleToken(String token) {
    }

    private void registerToken(String token) {
        // getToken can return null while no token has been generated yet, so only a real token is
        // forwarded.
        if (token != null) {
            AttributionTracker.getInstance().updatePushToken(getApplicationContext(), token);
        }
    }
}
