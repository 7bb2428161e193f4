/*
 * Sets up the app at startup. attachBaseContext hands the base context to the game shell, and
 * onCreate then initializes the shell, the Facebook SDK, Firebase and remote config. Last,
 * onCreate configures and starts the attribution tracker. The tracker's conversion listener only
 * logs, and the device identifiers it receives come from getAndroidId and getImei.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ballz.brick.breaker.game.dbzq.m.R;
import com.lansaren.ball.FirebaseHelper;
import com.lansaren.ball.RemoteConfigHelper;
import com.facebook.FacebookSdk;
import com.kuaiyouxi.gamepad.sdk.shell.ShellGlobal;

import java.util.Map;

import unnamed.AttributionTracker;
import unnamed.ConversionListener;

public class EyuApplication extends MultiDexApplication {
    @Override
    public void onCreate(){
        super.onCreate();
        ShellGlobal.gameOnCreate(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        FirebaseHelper.getInstance().configure(this);
        RemoteConfigHelper.initRemoteConfig(this);

        // Each callback only writes its data or error message to the log and keeps no state.
        ConversionListener conversionDataListener = new ConversionListener() {
            @Override
            public void onConversionDataLoaded(Map<String, String> conversionDataMap) {
                Log.d("EyuApplication", "onInstallConversionDataLoaded conversionData = " + conversionDataMap);
            }

            @Override
            public void onConversionFailure(String errorMessage) {
                Log.d("EyuApplication", "onInstallConversionFailure errorMessage = " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionDataMap) {
                Log.d("EyuApplication", "onAppOpenAttribution attributionData = " + conversionDataMap);
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("EyuApplication", "onAttributionFailure errorMessage = " + errorMessage);
            }
        };

        String androidId = getAndroidId();
        String imei = getImei();
        Log.d("EyuApplication", "androidId = " + androidId + " imei = " + imei);
        // init receives the listener first; the currency, sender id and both identifiers are set
        // before startTracking is called last.
        AttributionTracker.getInstance().init(getString(R.string.app_flyer_dev_id), conversionDataListener);
        AttributionTracker.getInstance().setCurrencyCode("USD");
        AttributionTracker.getInstance().setSenderId(getString(R.string.app_flyer_sender_id));
        AttributionTracker.getInstance().setAndroidId(androidId);
        AttributionTracker.getInstance().setImei(imei);
        AttributionTracker.getInstance().startTracking(this);
    }

    public String getAndroidId() {
        return Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns null when the telephony lookup throws, for example a SecurityException when
     * phone-state permission is not granted; the error is only logged.
     */
    public String getImei() {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            Log.e("EyuApplication", "getImei error ", e);
        }

        return imei;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Android calls this before onCreate, and super runs first so the base context is attached
        // before the shell receives it.
        super.attachBaseContext(base);
        ShellGlobal.gameAttachBaseContext(base, this);
    }
}
