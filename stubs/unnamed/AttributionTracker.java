/*
 * Stand-in for the attribution SDK (the attribution service is not part of this source). It
 * keeps the settings it is given and writes what it would send to the log, tag
 * "AttributionTracker"; with no server it has no conversion data, so the listener never hears.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class AttributionTracker {
    private static final String TAG = "AttributionTracker";
    private static AttributionTracker instance;

    private String devKey;
    private String currencyCode;
    private String senderId;
    private String androidId;
    private String imei;

    public static AttributionTracker getInstance() {
        if (instance == null) {
            instance = new AttributionTracker();
        }
        return instance;
    }

    public void init(String devKey, ConversionListener conversionListener) {
        this.devKey = devKey;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void startTracking(Context context) {
        Log.d(TAG, "startTracking devKey = " + devKey + " userId = " + getUserId(context)
                + " currency = " + currencyCode + " senderId = " + senderId
                + " androidId = " + androidId + " imei = " + imei);
    }

    /**
     * A random id made at the first call and kept in preferences for the life of the install.
     */
    public String getUserId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String userId = preferences.getString("user_id", null);
        if (userId == null) {
            userId = System.currentTimeMillis() + "-" + UUID.randomUUID().toString();
            preferences.edit().putString("user_id", userId).apply();
        }
        return userId;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "trackEvent " + eventName + " " + eventValues);
    }

    public void updatePushToken(Context context, String token) {
        Log.d(TAG, "updatePushToken " + token);
    }
}
