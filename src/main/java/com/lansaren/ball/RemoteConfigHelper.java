/*
 * Wraps Firebase Remote Config in static accessors. initRemoteConfig must run before any getter:
 * it stores the shared instance, builds defaults from raw resources and starts a fetch. Until a
 * fetch succeeds and is activated, getString, getBoolean, getLong and getDouble return those
 * defaults. After that they return the fetched values, with the defaults for keys the server
 * omits.
 */
package com.lansaren.ball;

import android.content.Context;
import android.util.Log;

import com.ballz.brick.breaker.game.dbzq.m.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteConfigHelper {
    private static final String TAG = "RemoteConfigHelper";
    private static FirebaseRemoteConfig sFirebaseRemoteConfig;


    /**
     * Keys of Remote Config values. The first four also receive raw-resource defaults in
     * initRemoteConfig.
     */
    public static final String KEY_AD_SETTING = "android_ad_setting";
    public static final String KEY_AD_CACHE_SETTING = "android_ad_cache_setting";
    public static final String KEY_LOTTERY_SETTING = "lottery_setting";
    public static final String KEY_AD_KEY_SETTING = "android_ad_key_setting";
    public static final String KEY_ADMOB_CLIENT_ID = "android_admob_client_id";
    public static final String KEY_VUNGLE_CLIENT_ID = "android_vungle_client_id";
    public static final String KEY_UNITY_CLIENT_ID = "android_unity_game_id";
    public static final String KEY_BANNER_UPDATE_TIME = "android_banner_update_time";
    public static final String KEY_MAX_TRY_LOAD_REWARD_AD = "android_max_try_load_reward_ad";
    public static final String KEY_FB_REWARD_AD_TIMEOUT_TIME = "android_fb_reward_ad_timeout_time";

    public static void initRemoteConfig(Context context) {
        sFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        sFirebaseRemoteConfig.setConfigSettings(configSettings);

        Map<String, Object> defaultValuesMap = new HashMap<>();
        // 其他设置会覆盖
         String defaultsSetting = readRawString(context, R.raw.defaults_setting);
        Log.d(TAG, "initRemoteConfig defaultsSetting = " + defaultsSetting);

        JSONObject defaultsJsonObject = null;
        try {
            // Every top-level name in defaults_setting becomes a default holding its parsed JSON
            // value. If parsing fails partway, names already copied stay and the rest are skipped.
            defaultsJsonObject = new JSONObject(defaultsSetting);
            JSONArray array = defaultsJsonObject.names();
            for (int i = 0; i < array.length(); ++i) {
                String key = array.getString(i);
                Object value =   defaultsJsonObject.get(key);
                defaultValuesMap.put(key, value);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Each of these four resources is stored as one string value rather than parsed, so
        // getString returns its raw text.
        String adSetting = readRawString(context, R.raw.ad_setting);
        defaultValuesMap.put(KEY_AD_SETTING, adSetting);
        Log.d(TAG, "initRemoteConfig AdSetting = " + adSetting);

        String adCacheSetting = readRawString(context, R.raw.ad_cache_setting);
        defaultValuesMap.put(KEY_AD_CACHE_SETTING, adCacheSetting);
        Log.d(TAG, "initRemoteConfig adCacheSetting = " + adCacheSetting);

        String lotterySetting = readRawString(context, R.raw.lottery_setting);
        defaultValuesMap.put(KEY_LOTTERY_SETTING, lotterySetting);
        Log.d(TAG, "initRemoteConfig lotterySetting = " + lotterySetting);

        String androidAdKeySetting = readRawString(context, R.raw.android_ad_key_setting);
        defaultValuesMap.put(KEY_AD_KEY_SETTING, androidAdKeySetting);
        Log.d(TAG, "initRemoteConfig androidAdKeySetting = " + androidAdKeySetting);

        // Defaults are installed before the fetch starts, so the getters have values right away.
        sFirebaseRemoteConfig.setDefaults(defaultValuesMap);

        fetchRemoteConfig();
    }

    /**
     * Returns the resource text, or an empty string if opening or reading fails. The buffer is
     * sized from available(), and the bytes are decoded with the platform default charset.
     */
    public static String readRawString(final Context context, final int resId) {
        String result = "";
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(resId);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer, 0, inputStream.available());
            result = new String(buffer);
        } catch (Exception ex) {
            Log.e(TAG, "readString error", ex);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    Log.e(TAG, "readString close in error", ex);
                }
            }
        }
        return result;
    }

    public static void fetchRemoteConfig() {
        // A cache expiration of 0 asks for fresh values on every call instead of accepting a
        // cached fetch. The developer-mode check only affects logging.
        long cacheExpiration = 0;
        boolean developerMode = sFirebaseRemoteConfig.getInfo().getConfigSettings()
                .isDeveloperModeEnabled();
        if (developerMode) {
            Log.d(TAG, "fetchRemoteConfig cacheExpiration = 0;");
        }
        sFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // activateFetched makes the fetched values visible to the getters. A
                            // failed fetch leaves the current values active.
                            sFirebaseRemoteConfig.activateFetched();
                            Log.d(TAG, "fetchRemoteConfig success");
                            String temp = sFirebaseRemoteConfig.getString(KEY_AD_CACHE_SETTING);
                            Log.d(TAG, "fetchRemoteConfig adCacheConfig = " + temp);

                        } else {
                            Log.e(TAG, "");
                        }
                    }
                });
    }

    /**
     * The getters read the active values, so they need initRemoteConfig to have set the static
     * instance first.
     */
    public static String getString(String key) {
        return sFirebaseRemoteConfig.getString(key);
    }

    public static boolean getBoolean(String key) {
        return sFirebaseRemoteConfig.getBoolean(key);
    }

    public static long getLong(String key) {
        return sFirebaseRemoteConfig.getLong(key);
    }

    public static double getDouble(String key) {
        return sFirebaseRemoteConfig.getDouble(key);
    }

}
