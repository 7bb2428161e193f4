/*
 * Runs reward, interstitial and three native ad slots (revival, dialog and banner) for a Cocos2d-x
 * activity from one set of static fields. config must run first: it registers adapter classes per
 * network string, reads key and cache settings from remote config into sAdKeyMap and sAdCacheMap,
 * binds the layout views, builds the reward adapters and starts preloading. The public load and
 * show methods return early while sActivity is null, and otherwise post their work to the UI
 * thread, where the slot fields are read and changed. Adapters are built by reflection through an
 * (Activity, AdKey) constructor and report back through the package-level on... callbacks. Those
 * callbacks change slot state on the UI thread and pass results to the game through the native
 * methods via runOnGLThreadWhenResume.
 */
package com.lansaren.ball.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ballz.brick.breaker.game.dbzq.m.R;
import com.lansaren.ball.FirebaseHelper;
import com.lansaren.ball.RemoteConfigHelper;
import com.google.android.gms.ads.MobileAds;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AdController;
import unnamed.AdKey;
import unnamed.AdKeyCache;
import unnamed.LoadingDialog;
import unnamed.NativeAdController;
import unnamed.RewardAdController;

public class AdPlayer {

    /**
     * Passed as event names to FirebaseHelper.logEvent. Each payload is a JSON string built by
     * hand, with the key id under "type" and, for the failure event only, the error code under
     * "code".
     */
    public static String EVENT_LOAD_NORMAL_REWARD_AD = "EVENT_LOAD_NORMAL_REWARD_AD";//加载通用类激励视频事件
    public static String EVENT_SHOW_NORMAL_REWARD_AD = "EVENT_SHOW_NORMAL_REWARD_AD";//显示通用类激励视频事件
    public static String EVENT_LOAD_NORMAL_REWARD_AD_FAILED = "EVENT_LOAD_NORMAL_REWARD_AD_FAILED";//加载通用类激励视频失败事件

    /**
     * Compared against AdKey.getNetwork() to pick an adapter class from the class maps filled in
     * config. A key whose network has no entry in the relevant map gets no adapter, and config
     * registers no class for NETWORK_UNITY.
     */
    public static String NETWORK_FACEBOOK = "facebook";
    public static String NETWORK_ADMOB = "admob";
    public static String NETWORK_UNITY = "unity";
    public static String NETWORK_VUNGLE = "vungle";

    /**
     * Ids looked up in sAdCacheMap. They must match the "id" fields of the
     * android_ad_cache_setting JSON, or the matching load method finds no cache and does nothing.
     */
    public static String CACHE_INTERSTITIAL_AD = "interstitial_ad";//插屏类默认
    public static String CACHE_REWARD_AD = "reward_ad";//激励视频类默认
    public static String CACHE_BANNER_AD = "banner_native_ad";
    public static String CACHE_NATIVE_AD = "native_ad";
    public static String CACHE_DIALOG_NATIVE_AD = "dialog_native_ad";

    private static String TAG = "AdPlayer";
    /**
     * Set in config and cleared in onDestroy. Null serves as the not-running flag that the static
     * entry points and callbacks check before doing anything.
     */
    private static Cocos2dxActivity sActivity;

    private static String sAdmobClientId;

    /**
     * Key id to AdKey, from android_ad_key_setting. Filled by loadAdConfig, where a repeated id
     * replaces the earlier entry.
     */
    private static Map<String, AdKey> sAdKeyMap = new HashMap<>();
    /**
     * Cache id to AdKeyCache, from android_ad_cache_setting, filled by loadAdConfig.
     */
    private static Map<String, AdKeyCache> sAdCacheMap = new HashMap<>();

    /**
     * Network name to interstitial adapter class. Only one interstitial adapter exists at a time,
     * held in sInterstitialAdAdapter.
     */
    private static HashMap<String, Class<? extends AdController>> sInterstitialAdapterClassMap = new HashMap<>();
    private static AdController sInterstitialAdAdapter = null;
    /**
     * Counts the adapters tried in one interstitial round: loadInterstitialAd sets it to 1 and
     * each failure retries while it is below sMaxTryLoadInterstitialAd. With the limit 2, the
     * first failure raises it to 2 and loads one more adapter, and a second failure stops the
     * round with the slot left null.
     */
    private static int sTryLoadInterstitialAdCounter = 0;
    private static long sMaxTryLoadInterstitialAd = 2;

    /**
     * Network name to native adapter class, shared by the revival, dialog and banner slots.
     */
    private static HashMap<String, Class<? extends NativeAdController>> sNativeAdapterClassMap = new HashMap<>();
    // 用于Revival场景显示的Native广告
    private static NativeAdController sNativeAdAdapter = null;
    // 用于Dialog场景显示的Native广告
    private static NativeAdController sDialogNativeAdAdapter = null;
    // 用于Banner预加载的Native广告
    private static NativeAdController sLoadingBannerAdapter = null;
    //已经显示的Native广告
    private static NativeAdController sShowedBannerAdapter = null;

    /**
     * Network name to reward adapter class, used only while initRewardAdAdapterList builds the
     * adapters.
     */
    private static HashMap<String, Class<? extends RewardAdController>> sRewardAdapterClassMap = new HashMap<>();
    /**
     * The map (by key id) and the list (in key-list order) hold the same reward adapters, built
     * once in initRewardAdAdapterList and reused for every later load and show.
     */
    private static HashMap<String, RewardAdController> sRewardAdAdapterMap = new HashMap<>();
    private static ArrayList<RewardAdController> sRewardAdAdapterList = new ArrayList<>();

    /**
     * Counts the keys tried in the current reward loading round. With sMaxTryLoadRewardAd 3, the
     * first load sets it to 1, and two failures move it to 2 and then 3 with a new key each time.
     * The third failure hits the limit and ends the round.
     */
    private static int sTryLoadRewardAdCounter = 0;
    /**
     * Replaced in config by the remote value android_max_try_load_reward_ad.
     */
    private static long sMaxTryLoadRewardAd = 3;
    /**
     * True while a reward round is in flight, so loadRewardedVideoAd does not start a second one.
     * Cleared when an ad loads or when the retry limit is reached.
     */
    private static boolean sIsRewardAdLoading = false;
    /**
     * Key of the adapter last asked to load. The show and load paths check it before scanning the
     * list, and onRewardAdClosed clears it.
     */
    private static String sCurAdKeyId = null;

    /**
     * Non-null only while the loading dialog is on screen. The reward callbacks act for a waiting
     * user only while it is set.
     */
    private static LoadingDialog sLoadingDialog;

    private static FrameLayout sNativeAdMediaLayout;
    private static View sNativeAdLayout;
    private static ImageView sRevivalNativeAdIcon;
    private static TextView sRevivalNativeAdTitle;
    private static TextView sRevivalNativeAdDesc;
    private static FrameLayout sRevivalNativeAdChoicesLayout;
    /**
     * Records that the game asked for the revival slot to be visible. onNativeAdLoaded reads it to
     * decide whether a freshly loaded ad is put on screen.
     */
    private static boolean isNativeAdShowed = false;

    private static View sDialogNativeAdLayout;
    private static FrameLayout sDialogNativeAdMediaLayout;
    private static ImageView sDialogNativeAdIcon;
    private static TextView sDialogNativeAdTitle;
    private static TextView sDialogNativeAdDesc;
    private static FrameLayout sDialogNativeAdChoicesLayout;
    private static boolean isDialogNativeAdShowed = false;

    /**
     * Main-looper handler created in config, used for the banner refresh task and the delayed
     * native preload.
     */
    private static Handler sHandler;

    // Banner相关
    private static BannerUpdateTask sBannerUpdateTask = null;
    /**
     * Refresh interval in milliseconds for postDelayed. The default of 30 * 1000 = 30000 ms is
     * replaced in config by android_banner_update_time.
     */
    private static long sBannerUpdateTime = 30 * 1000;
    private static View sBannerNativeAdLayout;
    private static ImageView sBannerNativeAdIcon;
    private static TextView sBannerNativeAdTitle;
    private static TextView sBannerNativeAdDesc;
    private static FrameLayout sBannerNativeAdChoicesLayout;
    private static View sBannerCloseBtn;
    private static boolean isBannerNativeAdShowed = false;

    private static AdPlayer _instance;

    /**
     * Lazily creates the single instance without synchronization. All ad state is static, so the
     * instance only carries config and the lifecycle methods.
     */
    public static AdPlayer getInstance() {
        if (_instance == null) {
            _instance = new AdPlayer();
        }
        return _instance;
    }

    /**
     * To load reward ad video.
     */
    public static void loadRewardedVideoAd() {
        Log.d(TAG, "loadRewardedVideoAd");
        if (sActivity == null) return;
        // Searches for a ready reward ad and reports it; when none is ready and no round is in
        // flight, starts a new loading round.
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AdKeyCache adCache = sAdCacheMap.get(CACHE_REWARD_AD);
                if (adCache == null)
                    return;

                RewardAdController loadedRewardAdAdapter = null;
                Log.d(TAG, "loadRewardedVideoAd " + "sIsRewardAdLoading = " + sIsRewardAdLoading + " adCache = " + adCache + " sCurAdKeyId = " + sCurAdKeyId);

                // The adapter for the last requested key is preferred when it is ready; its
                // isShown flag is not checked here.
                if (sCurAdKeyId != null && sRewardAdAdapterMap.get(sCurAdKeyId) != null) {
                    RewardAdController keyRewardAdAdapter = sRewardAdAdapterMap.get(sCurAdKeyId);
                    if (keyRewardAdAdapter != null && keyRewardAdAdapter.isReady()) {
                        loadedRewardAdAdapter = keyRewardAdAdapter;
                    }
                }

                if (loadedRewardAdAdapter == null) {
                    // Otherwise the first adapter in list order that is ready and not yet shown is
                    // used.
                    for (RewardAdController adapter : sRewardAdAdapterList) {
                        if (!adapter.isShown() && adapter.isReady()) {
                            loadedRewardAdAdapter = adapter;
                            break;
                        }
                    }
                }

                if (loadedRewardAdAdapter != null) {
                    // Reporting an already ready ad goes through the same path as a fresh load,
                    // which clears sIsRewardAdLoading and, if the loading dialog is up, shows the
                    // ad.
                    onRewardAdLoaded(loadedRewardAdAdapter);

                } else {
                    if (!sIsRewardAdLoading) {
                        // A key with no adapter in the map starts nothing and leaves
                        // sIsRewardAdLoading false. initRewardAdAdapterList removes such keys from
                        // the sequence.
                        String key = adCache.nextSequenceKey();
                        RewardAdController rewardAdAdapter = sRewardAdAdapterMap.get(key);
                        if (rewardAdAdapter != null) {
                            Log.d(TAG, "loadRewardedVideoAd " + "key = " + key);
                            sCurAdKeyId = key;
                            sIsRewardAdLoading = true;
                            // Counts this key as the first try, so onRewardAdFailedToLoad can step
                            // through up to sMaxTryLoadRewardAd keys in total.
                            sTryLoadRewardAdCounter = 1;
                            rewardAdAdapter.load();
                            FirebaseHelper.logEvent(EVENT_LOAD_NORMAL_REWARD_AD, "{ \"type\":\"" + key + "\"}");
                        }
                    }
                }
            }
        });
    }

    /**
     * To show reward ad video.
     */
    public static void showRewardedVideoAd() {
        Log.d(TAG, "showRewardedVideoAd");
        if (sActivity == null) return;
        // Uses the same selection order as loadRewardedVideoAd: the current key's adapter first,
        // then the first ready adapter in the list that has not been shown.
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AdKeyCache adCache = sAdCacheMap.get(CACHE_REWARD_AD);
                if (adCache == null)
                    return;

                RewardAdController loadedRewardAdAdapter = null;
                Log.d(TAG, "showRewardedVideoAd " + "sIsRewardAdLoading = " + sIsRewardAdLoading + " adCache = " + adCache + " sCurAdKeyId = " + sCurAdKeyId);

                if (sCurAdKeyId != null && sRewardAdAdapterMap.get(sCurAdKeyId) != null) {
                    RewardAdController keyRewardAdAdapter = sRewardAdAdapterMap.get(sCurAdKeyId);
                    if (keyRewardAdAdapter != null && keyRewardAdAdapter.isReady()) {
                        loadedRewardAdAdapter = keyRewardAdAdapter;
                    }
                }

                if (loadedRewardAdAdapter == null) {
                    for (RewardAdController adapter : sRewardAdAdapterList) {
                        if (!adapter.isShown() && adapter.isReady()) {
                            loadedRewardAdAdapter = adapter;
                            break;
                        }
                    }
                }
                if (loadedRewardAdAdapter != null) {
                    Log.d(TAG, "showRewardedVideoAd " + "loadedRewardAdAdapter = " + loadedRewardAdAdapter);
                    // The key id is read before show() so the Firebase event names the key that
                    // was shown.
                    String key = loadedRewardAdAdapter.getAdKey().getId();
                    loadedRewardAdAdapter.show();
                    FirebaseHelper.logEvent(EVENT_SHOW_NORMAL_REWARD_AD, "{ \"type\":\"" + key + "\"}");
                } else {
                    // With no ready ad, the user waits behind the dialog. When a load later
                    // succeeds, onRewardAdLoaded calls hideLoadingDialog(true), which runs this
                    // method again and now finds the ready adapter. When the retries run out,
                    // hideLoadingDialog(false) closes the dialog instead.
                    showLoadingDialog();
                    loadRewardedVideoAd();
                }
            }
        });
    }

    /**
     * To load interstitial ad video.
     */
    public static void loadInterstitialAd() {
        if (sActivity == null) return;
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "loadInterstitialAd");
                // An existing adapter is never rebuilt here: a loaded one is reported to the game
                // again, and one still loading is left to its own callback.
                if (sInterstitialAdAdapter != null) {
                    if (sInterstitialAdAdapter.isLoaded()) {
                        AdPlayer.onInterstitialAdLoaded(sInterstitialAdAdapter);
                    }

                } else {
                    AdKeyCache adCache = sAdCacheMap.get(CACHE_INTERSTITIAL_AD);
                    if (adCache == null)
                        return;

                    // Passing no previous adapter makes the key come from nextSequenceKey. The
                    // counter starts the retry round used by onInterstitialAdFailedToLoad.
                    sInterstitialAdAdapter = getInterstitialAdAdapter(adCache, null);
                    if (sInterstitialAdAdapter != null) {
                        sTryLoadInterstitialAdCounter = 1;
                        sInterstitialAdAdapter.load();
                    }
                }
            }
        });
    }

    /**
     * Tries up to 3 keys and returns the first adapter that could be built, or null. Keys without
     * an AdKey, or whose network is missing from sInterstitialAdapterClassMap, are skipped. With
     * no previous adapter the key comes from the sequence; otherwise it is the key after the
     * previous adapter's id, then the key after the one last tried.
     */
    public static AdController getInterstitialAdAdapter(AdKeyCache adCache, AdController interstitialAdAdapter) {
        AdController oldInterstitialAdAdapter = interstitialAdAdapter;
        Log.d(TAG, "getInterstitialAdAdapter " + "adCache = " + adCache + " oldAdapter = " + oldInterstitialAdAdapter);
        // The parameter is reused as the result and starts null, so the loop runs until one
        // adapter is built or 3 attempts are used.
        interstitialAdAdapter = null;
        String key = null;
        for (int i = 0; i < 3 && interstitialAdAdapter == null; i++) {
            if (oldInterstitialAdAdapter == null)
                key = adCache.nextSequenceKey();
            else
                key = adCache.nextKeyIdAfter(key != null ? key : oldInterstitialAdAdapter.getAdKey().getId());
            Log.d(TAG, "getInterstitialAdAdapter " + "keyId = " + key);
            AdKey adKey = sAdKeyMap.get(key);
            if (adKey == null)
                continue;

            Class cls = sInterstitialAdapterClassMap.get(adKey.getNetwork());
            if (cls == null)
                continue;

            try {
                // Every adapter class must declare an (Activity, AdKey) constructor. A missing
                // constructor or a throwing one is logged, and the loop moves on to the next key.
                Constructor cotr = cls.getDeclaredConstructor(Activity.class, AdKey.class);
                interstitialAdAdapter = (AdController) cotr.newInstance(sActivity, adKey);

            } catch (Exception e) {
                Log.e(TAG, "getInterstitialAdAdapter error", e);
            }
        }
        Log.d(TAG, "getInterstitialAdAdapter " + "interstitialAdAdapter = " + interstitialAdAdapter);
        return interstitialAdAdapter;
    }

    /**
     * Makes a single attempt with no fallback key. A null AdKey, an unregistered network or a
     * failing constructor returns null, and initRewardAdAdapterList then drops that key. Needs
     * sActivity already set, because adapters are constructed with it.
     */
    public static RewardAdController getRewardAdAdapter(AdKey adKey) {
        Log.d(TAG, "getRewardAdAdapter " + "adCache = " + adKey);
        RewardAdController rewardAdAdapter = null;

        if (adKey != null) {
            Class cls = sRewardAdapterClassMap.get(adKey.getNetwork());
            if (cls != null) {
                try {
                    Constructor cotr = cls.getDeclaredConstructor(Activity.class, AdKey.class);
                    rewardAdAdapter = (RewardAdController) cotr.newInstance(sActivity, adKey);

                } catch (Exception e) {
                    Log.e(TAG, "getRewardAdAdapter error", e);
                }
            }
        }
        Log.d(TAG, "getRewardAdAdapter " + "rewardAdAdapter = " + rewardAdAdapter);
        return rewardAdAdapter;
    }

    /**
     * To show interstitial ad video.
     */
    public static void showInterstitialAd() {
        Log.d(TAG, "showInterstitialAd");
        if (sActivity == null) return;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing while the ad is not loaded. After show() the slot is emptied, so
                // the next loadInterstitialAd builds a new adapter from the key sequence.
                if (sInterstitialAdAdapter != null && sInterstitialAdAdapter.isLoaded()) {
                    sInterstitialAdAdapter.show();
                    sInterstitialAdAdapter = null;
                }
            }
        });
    }

    /**
     * To show banner Native ad view.
     */
    public static void showBannerAd() {
        if (sActivity == null) return;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "showBannerAd");
                    // The flag is set first, so an ad that finishes loading later is shown by
                    // onNativeAdLoaded.
                    isBannerNativeAdShowed = true;
                    // A ready preload goes on screen at once. A preload still loading is left for
                    // its callback. With no preload, a new banner load starts.
                    if (sLoadingBannerAdapter != null) {
                        if (sLoadingBannerAdapter.isReady()) {
                            // 如果有可用广告，则直接上屏显示
                            updateBannerNativeAd();
                        }
                    } else {
                        // 如果没有广告可用，则加载一个广告
                        loadBannerNativeAd();
                    }

                    // 清除之前的Update任务，开始新的自动刷新任务
                    if (sBannerUpdateTask != null) {
                        sHandler.removeCallbacks(sBannerUpdateTask);
                    }
                    sBannerUpdateTask = new BannerUpdateTask();
                    sHandler.postDelayed(sBannerUpdateTask, sBannerUpdateTime);
                } catch (Exception e) {
                    Log.e(TAG, "showBannerAd error", e);
                }
            }
        });
    }

    /**
     * To hide banner Native ad view.
     */
    public static void hideBannerAd() {
        if (sActivity == null) return;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "hideBannerAd");
                    isBannerNativeAdShowed = false;
                    // Besides hiding the view, this stops the refresh cycle and preloads, so the
                    // next showBannerAd may find a ready ad.
                    sBannerNativeAdLayout.setVisibility(View.GONE);

                    // 清除Banner广告更新任务
                    if (sBannerUpdateTask != null) {
                        sHandler.removeCallbacks(sBannerUpdateTask);
                        sBannerUpdateTask = null;
                    }
                    loadBannerNativeAd();
                } catch (Exception e) {
                    Log.e(TAG, "hideBannerAd error", e);
                }
            }
        });
    }

    private static void loadBannerNativeAd() {
        Log.d(TAG, "loadBannerNativeAd sLoadingBannerAdapter = " + sLoadingBannerAdapter);
        try {
            // A ready preload is passed to onNativeAdLoaded, which shows it only while
            // isBannerNativeAdShowed is true and otherwise leaves it waiting.
            if (sLoadingBannerAdapter != null && sLoadingBannerAdapter.isReady()) {
                onNativeAdLoaded(sLoadingBannerAdapter);
            }
            if (sLoadingBannerAdapter == null) {
                // The banner on screen is passed as the previous adapter, so the new key is chosen
                // after the key currently shown. start() begins loading, and the result returns
                // through onNativeAdLoaded or onNativeAdFailedToLoad.
                sLoadingBannerAdapter = getNativeAdAdapter(sAdCacheMap.get(CACHE_BANNER_AD), sShowedBannerAdapter);
                if (sLoadingBannerAdapter != null) {
                    sLoadingBannerAdapter.start();
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "loadBannerNativeAd error", e);
        }
    }

    private static void updateBannerNativeAd() {
        Log.d(TAG, "updateBannerNativeAd");
        try {
            // The banner on screen is released before the preload is promoted into its place.
            // Emptying the preload slot lets the next loadBannerNativeAd build a new one.
            if (sShowedBannerAdapter != null) {
                sShowedBannerAdapter.release();
                sShowedBannerAdapter = null;
            }
            sBannerNativeAdLayout.setVisibility(View.VISIBLE);
            sShowedBannerAdapter = sLoadingBannerAdapter;
            sLoadingBannerAdapter = null;
            // The banner passes no media layout. With an empty preload slot, setupViews throws on
            // null; the error is logged and no banner adapter is kept as shown.
            sShowedBannerAdapter.setupViews(sBannerNativeAdLayout, null, sBannerNativeAdTitle, sBannerNativeAdDesc, sBannerNativeAdIcon, sBannerNativeAdChoicesLayout);
        } catch (Exception e) {
            Log.e(TAG, "updateBannerNativeAd error", e);
        }
    }

    /**
     * To show Native ad view.
     */
    public static void showNativeAd() {
        if (sActivity == null) return;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "showNativeAd");
                    isNativeAdShowed = true;
                    // With no adapter, a load is started and onNativeAdLoaded shows the ad because
                    // the flag is already set. A ready adapter is shown at once. One still loading
                    // is left to its callback.
                    if (sNativeAdAdapter == null) {
                        loadNativeAd();
                    } else {
                        if (sNativeAdAdapter.isReady()) {
                            updateNativeAd();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "showNativeAd error", e);
                }
            }
        });
    }

    /**
     * To hide Native ad view.
     */
    public static void hideNativeAd() {
        if (sActivity == null) return;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "hideNativeAd");
                    isNativeAdShowed = false;
                    // After hiding, loadNativeAd replaces an adapter that was displayed and keeps
                    // one that never was. The re-report it triggers shows nothing, because the
                    // flag is now false.
                    sNativeAdLayout.setVisibility(View.GONE);
                    loadNativeAd();
                } catch (Exception e) {
                    Log.e(TAG, "hideNativeAd error", e);
                }
            }
        });
    }

    /**
     * Works like getInterstitialAdAdapter with 2 attempts instead of 3, and returns null at once
     * when the slot has no cache configured.
     */
    private static NativeAdController getNativeAdAdapter(AdKeyCache adCache, NativeAdController curNativeAdAdapter) {
        if (adCache == null) return null;
        NativeAdController nativeAdAdapter = null;
        Log.d(TAG, "getNativeAdAdapter " + "adCache = " + adCache + " curAdapter = " + curNativeAdAdapter);
        String key = null;
        for (int i = 0; i < 2 && nativeAdAdapter == null; i++) {
            if (curNativeAdAdapter == null)
                key = adCache.nextSequenceKey();
            else
                key = adCache.nextKeyIdAfter(key != null ? key : curNativeAdAdapter.getAdKey().getId());

            AdKey adKey = sAdKeyMap.get(key);
            Log.d(TAG, "getNativeAdAdapter " + "keyId = " + key);
            if (adKey == null) {
                continue;
            }

            Class cls = sNativeAdapterClassMap.get(adKey.getNetwork());
            if (cls == null)
                continue;

            try {
                Constructor cotr = cls.getDeclaredConstructor(Activity.class, AdKey.class);
                nativeAdAdapter = (NativeAdController) cotr.newInstance(sActivity, adKey);
            } catch (Exception e) {
                Log.e(TAG, "getNativeAdAdapter error", e);
            }
        }
        Log.d(TAG, "getNativeAdAdapter " + "NativeAdAdapter = " + nativeAdAdapter);
        return nativeAdAdapter;
    }

    private static void loadNativeAd() {
        Log.d(TAG, "loadNativeAd sNativeAdAdapter = " + sNativeAdAdapter);
        try {
            if (sNativeAdAdapter != null) {
                // An adapter that was never displayed is reused rather than rebuilt. A displayed
                // one is released, so each showing of the revival slot gets a new ad.
                if (!sNativeAdAdapter.isDisplayed()) {
                    onNativeAdLoaded(sNativeAdAdapter);
                    return;
                } else {
                    sNativeAdAdapter.release();
                    sNativeAdAdapter = null;
                }
            }
            // The dialog slot's adapter is passed as the previous one. When it exists, the revival
            // key is chosen after the dialog key; when it is null, the key comes from
            // nextSequenceKey.
            sNativeAdAdapter = getNativeAdAdapter(sAdCacheMap.get(CACHE_NATIVE_AD), sDialogNativeAdAdapter);
            if (sNativeAdAdapter != null) {
                sNativeAdAdapter.start();
            }

        } catch (Exception e) {
            Log.e(TAG, "loadNativeAd error", e);
        }
    }

    private static void updateNativeAd() {
        Log.d(TAG, "updateNativeAd");
        try {
            sNativeAdLayout.setVisibility(View.VISIBLE);
            // Unlike the banner, this slot passes its media layout, so the adapter can fill the
            // media view.
            sNativeAdAdapter.setupViews(sNativeAdLayout, sNativeAdMediaLayout, sRevivalNativeAdTitle, sRevivalNativeAdDesc, sRevivalNativeAdIcon, sRevivalNativeAdChoicesLayout);
        } catch (Exception e) {
            Log.e(TAG, "updateNativeAd error", e);
        }
    }

    /**
     * To show dialog Native ad view.
     */
    public static void showDialogNativeAd() {
        if (sActivity == null) return;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "showDialogNativeAd");
                    isDialogNativeAdShowed = true;
                    // With no adapter, a load is started and onNativeAdLoaded shows the ad because
                    // the flag is set. A ready adapter is shown at once. One still loading is left
                    // to its callback.
                    if (sDialogNativeAdAdapter == null) {
                        loadDialogNativeAd();
                    } else {
                        if (sDialogNativeAdAdapter.isReady()) {
                            updateDialogNativeAd();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "showDialogNativeAd error", e);
                }
            }
        });
    }

    /**
     * To hide dialog Native ad view.
     */
    public static void hideDialogNativeAd() {
        if (sActivity == null) return;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "hideDialogNativeAd");
                    isDialogNativeAdShowed = false;
                    // After hiding, loadDialogNativeAd keeps an adapter that was never displayed
                    // and replaces one that was, ready for the next dialog.
                    sDialogNativeAdLayout.setVisibility(View.GONE);
                    loadDialogNativeAd();
                } catch (Exception e) {
                    Log.e(TAG, "hideDialogNativeAd error", e);
                }
            }
        });
    }

    private static void loadDialogNativeAd() {
        Log.d(TAG, "loadDialogNativeAd sDialogNativeAdAdapter = " + sDialogNativeAdAdapter);
        try {
            if (sDialogNativeAdAdapter != null) {
                // An adapter that was never displayed is reused. A displayed one is released, so
                // each dialog showing gets a new ad.
                if (!sDialogNativeAdAdapter.isDisplayed()) {
                    onNativeAdLoaded(sDialogNativeAdAdapter);
                    return;
                } else {
                    sDialogNativeAdAdapter.release();
                    sDialogNativeAdAdapter = null;
                }
            }
            // At this point sDialogNativeAdAdapter is always null, either from the start or just
            // released above, so the key comes from nextSequenceKey.
            sDialogNativeAdAdapter = getNativeAdAdapter(sAdCacheMap.get(CACHE_DIALOG_NATIVE_AD), sDialogNativeAdAdapter);
            if (sDialogNativeAdAdapter != null) {
                sDialogNativeAdAdapter.start();
            }

        } catch (Exception e) {
            Log.e(TAG, "loadDialogNativeAd error", e);
        }
    }

    private static void updateDialogNativeAd() {
        Log.d(TAG, "updateDialogNativeAd");
        try {
            sDialogNativeAdLayout.setVisibility(View.VISIBLE);
            sDialogNativeAdAdapter.setupViews(sDialogNativeAdLayout, sDialogNativeAdMediaLayout, sDialogNativeAdTitle, sDialogNativeAdDesc, sDialogNativeAdIcon, sDialogNativeAdChoicesLayout);
        } catch (Exception e) {
            Log.e(TAG, "updateDialogNativeAd error", e);
        }
    }

    /**
     * Order matters here. The class maps and loadAdConfig must be done before any adapter is
     * built, and sActivity must be set before initRewardAdAdapterList constructs adapters with it.
     * If MobileAds initialization throws, the error is logged and the rest of setup still runs.
     */
    public void config(Cocos2dxActivity activity) {
        sNativeAdapterClassMap.put(NETWORK_FACEBOOK, FbNativeAdAdapter.class);

        sInterstitialAdapterClassMap.put(NETWORK_FACEBOOK, FbInterstitialAdAdapter.class);
        sInterstitialAdapterClassMap.put(NETWORK_ADMOB, AdmobInterstitialAdAdapter.class);

        sRewardAdapterClassMap.put(NETWORK_FACEBOOK, FbRewardAdAdapter.class);
        sRewardAdapterClassMap.put(NETWORK_ADMOB, AdmobRewardAdAdapter.class);
        sRewardAdapterClassMap.put(NETWORK_VUNGLE, VungleRewardAdAdapter.class);

        loadAdConfig();
        sHandler = new Handler(Looper.getMainLooper());
        sActivity = activity;

        sAdmobClientId = RemoteConfigHelper.getString("android_admob_client_id");
        // Both remote values replace the field defaults. The banner interval is read in
        // milliseconds.
        sMaxTryLoadRewardAd = RemoteConfigHelper.getLong("android_max_try_load_reward_ad");
        // Banner 自动刷新时间
        sBannerUpdateTime = RemoteConfigHelper.getLong("android_banner_update_time");
        Log.d(TAG, "config " + "sBannerUpdateTime = " + sBannerUpdateTime);

        try {
            MobileAds.initialize(activity, sAdmobClientId);
            Log.d(TAG, "config " + "MobileAds.initialize");
        } catch (Exception e) {
            Log.e(TAG, "config MobileAds.initialize error", e);
        }

        // 初始化Dialog和Revival Native广告
        {
            // These views must be in the activity's current layout. A missing one makes
            // findViewById return null, and the setVisibility calls here would then throw outside
            // any catch.
            sNativeAdMediaLayout = (FrameLayout) activity.findViewById(R.id.native_ad_media_layout);
            sNativeAdLayout = activity.findViewById(R.id.native_ad_layout);
            sNativeAdLayout.setVisibility(View.GONE);

            sRevivalNativeAdIcon = (ImageView) activity.findViewById(R.id.native_ad_icon);
            sRevivalNativeAdTitle = (TextView) activity.findViewById(R.id.native_ad_title);
            sRevivalNativeAdDesc = (TextView) activity.findViewById(R.id.native_ad_desc);
            sRevivalNativeAdChoicesLayout = (FrameLayout) activity.findViewById(R.id.native_ad_choices_layout);

            sDialogNativeAdLayout = activity.findViewById(R.id.dialog_native_ad_layout);
            sDialogNativeAdMediaLayout = (FrameLayout) activity.findViewById(R.id.dialog_native_ad_media_layout);
            sDialogNativeAdIcon = (ImageView) activity.findViewById(R.id.dialog_native_ad_icon);
            sDialogNativeAdTitle = (TextView) activity.findViewById(R.id.dialog_native_ad_title);
            sDialogNativeAdDesc = (TextView) activity.findViewById(R.id.dialog_native_ad_desc);
            sDialogNativeAdChoicesLayout = (FrameLayout) activity.findViewById(R.id.dialog_native_ad_choices_layout);
            sDialogNativeAdLayout.setVisibility(View.GONE);

            // Builds the reward adapters and starts the first reward round. loadRewardedVideoAd
            // posts its work to the UI thread, so the round begins after config returns.
            initRewardAdAdapterList();
            loadRewardedVideoAd();
        }

        // 初始化Banner Native广告
        {
            sBannerNativeAdLayout = activity.findViewById(R.id.banner_native_ad_layout);
            sBannerNativeAdIcon = (ImageView) activity.findViewById(R.id.banner_native_ad_icon);
            sBannerNativeAdTitle = (TextView) activity.findViewById(R.id.banner_native_ad_title);
            sBannerNativeAdDesc = (TextView) activity.findViewById(R.id.banner_native_ad_desc);

            sBannerCloseBtn = activity.findViewById(R.id.banner_close_btn);
            sBannerNativeAdChoicesLayout = (FrameLayout) activity.findViewById(R.id.banner_native_ad_choices_layout);
            sBannerNativeAdLayout.setVisibility(View.GONE);

            // The close button goes through hideBannerAd, so closing also stops the refresh cycle
            // and preloads the next banner.
            sBannerCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideBannerAd();
                }
            });
        }

        // 延迟2秒后预加载Native广告
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sActivity != null) {
                    loadDialogNativeAd();
                    loadNativeAd();
                }
            }
        }, 2000);
    }

    /**
     * Builds one reward adapter per configured key. Keys with no AdKey, an unregistered network or
     * a failing constructor are removed from the key list and the key sequence returned by the
     * cache. Builds none without the reward_ad cache from loadAdConfig; needs
     * sRewardAdapterClassMap filled in config.
     */
    private void initRewardAdAdapterList() {
        AdKeyCache adCache = sAdCacheMap.get(CACHE_REWARD_AD);
        if (adCache == null) return;
        List<String> rewardKeyIdList = adCache.getKeyIdArray();
        List<String> removeKeyIdList = new ArrayList<String>();
        for (String key : rewardKeyIdList) {
            RewardAdController rewardAdAdapter = getRewardAdAdapter(getAdKey(key));
            if (rewardAdAdapter != null) {
                sRewardAdAdapterList.add(rewardAdAdapter);
                sRewardAdAdapterMap.put(key, rewardAdAdapter);
            } else {
                removeKeyIdList.add(key);
            }
        }
        // Removing the dropped keys from the list returned by the cache narrows it in place. For
        // example, with keys a, b and c where b's network is unregistered, the list becomes a and
        // c, and the sequence loop below then removes every b entry.
        rewardKeyIdList.removeAll(removeKeyIdList);
        removeKeyIdList.clear();

        List<String> rewardKeySequences = adCache.getKeyIdSequence();
        for (String key : rewardKeySequences) {
            // Sequence entries are checked against the built map instead of the key list, so any
            // sequence entry without an adapter is dropped, including repeats of it.
            if (!sRewardAdAdapterMap.containsKey(key)) {
                removeKeyIdList.add(key);
            }
        }

        rewardKeySequences.removeAll(removeKeyIdList);
        removeKeyIdList.clear();
    }

    /**
     * Expects android_ad_key_setting to be a JSON array of objects with string fields id, network
     * and key; the key field becomes the placement id of the AdKey. A parse error at entry i logs
     * the error and skips the rest, but entries before i stay in sAdKeyMap.
     */
    private void loadAdConfig() {
        String adKeySettingJsonStr = RemoteConfigHelper.getString("android_ad_key_setting");
        Log.d(TAG, "loadAdConfig " + ",adKeySettingJsonStr = " + adKeySettingJsonStr);
        try {
            JSONArray adKeyJSONArray = new JSONArray(adKeySettingJsonStr);
            for (int i = 0; i < adKeyJSONArray.length(); i++) {
                JSONObject adKeyJSONObj = adKeyJSONArray.getJSONObject(i);
                String keyId = adKeyJSONObj.getString("id");
                String network = adKeyJSONObj.getString("network");
                String placementId = adKeyJSONObj.getString("key");
                AdKey adKey = new AdKey(keyId, network, placementId);
                sAdKeyMap.put(keyId, adKey);
            }

        } catch (Exception e) {
            Log.e(TAG, "loadAdConfig error", e);
        }

        // Cache entries need string fields id, keys and keys_sequence, passed unparsed to
        // AdKeyCache. This has its own try block, so a bad key setting above does not stop the
        // caches from loading.
        String adCacheSettingJsonStr = RemoteConfigHelper.getString("android_ad_cache_setting");
        Log.d(TAG, "loadAdConfig " + ", adCacheSettingJsonStr = " + adCacheSettingJsonStr);
        try {
            JSONArray adKeyJSONArray = new JSONArray(adCacheSettingJsonStr);
            for (int i = 0; i < adKeyJSONArray.length(); i++) {
                JSONObject adKeyJSONObj = adKeyJSONArray.getJSONObject(i);
                String cacheKey = adKeyJSONObj.getString("id");
                String keyArrayStr = adKeyJSONObj.getString("keys");
                String keySequenceStr = adKeyJSONObj.getString("keys_sequence");
                AdKeyCache adCache = new AdKeyCache(cacheKey, keyArrayStr, keySequenceStr);
                sAdCacheMap.put(cacheKey, adCache);
            }

        } catch (Exception e) {
            Log.e(TAG, "loadAdConfig error", e);
        }
    }


    /**
     * Each reward adapter is resumed on resume and paused on pause.
     */
    public void onResume(Cocos2dxActivity activity) {
        for (RewardAdController rewardAdAdapter : sRewardAdAdapterList) {
            rewardAdAdapter.resume(activity);
        }
    }

    /**
     * Called from the activity's pause; only the reward adapters receive pause.
     */
    public void onPause(Cocos2dxActivity activity) {
        for (RewardAdController rewardAdAdapter : sRewardAdAdapterList) {
            rewardAdAdapter.pause(activity);
        }
    }

    /**
     * Releases every adapter slot, stops the banner refresh and clears sActivity. After that, every
     * public call and callback that checks sActivity returns early.
     */
    public void onDestroy(Cocos2dxActivity activity) {
        try {
            for (RewardAdController rewardAdAdapter : sRewardAdAdapterList) {
                rewardAdAdapter.destroy(activity);
            }

            if (sDialogNativeAdAdapter != null) {
                sDialogNativeAdAdapter.release();
                sDialogNativeAdAdapter = null;
            }

            if (sLoadingBannerAdapter != null) {
                sLoadingBannerAdapter.release();
                sLoadingBannerAdapter = null;
            }
            if (sShowedBannerAdapter != null) {
                sShowedBannerAdapter.release();
                sShowedBannerAdapter = null;
            }

            if (sNativeAdAdapter != null) {
                sNativeAdAdapter.release();
                sNativeAdAdapter = null;
            }
            if (sBannerUpdateTask != null) {
                sHandler.removeCallbacks(sBannerUpdateTask);
                sBannerUpdateTask = null;
            }
            sActivity = null;
        } catch (Exception e) {
            Log.e(TAG, "onDestroy", e);
        }
    }

    /**
     * Creates at most one dialog, and only while an activity is set. hideLoadingDialog later
     * dismisses it and nulls the field.
     */
    private static void showLoadingDialog() {
        Log.d(TAG, "hideLoadingDialog " + "sLoadingDialog = " + sLoadingDialog);
        // Show loading tips.
        if (sLoadingDialog == null && sActivity != null) {
            sLoadingDialog = new LoadingDialog(sActivity);
            sLoadingDialog.show();
        }
    }

    private static void hideLoadingDialog(boolean isLoaded) {
        Log.d(TAG, "hideLoadingDialog " + "sLoadingDialog = " + sLoadingDialog + " isLoaded = " + isLoaded);
        // Does nothing unless the dialog is up, so a load result acts on the user only when
        // showRewardedVideoAd left them waiting.
        if (sLoadingDialog != null && sActivity != null) {
            sLoadingDialog.dismiss();
            sLoadingDialog = null;

            if (!isLoaded) {
                // On failure, the first ready adapter in list order is shown if any exists,
                // without the not-shown check used elsewhere. The failure toast is shown either
                // way.
                RewardAdController loadedRewardAdAdapter = null;
                for (RewardAdController adapter : sRewardAdAdapterList) {
                    if (adapter.isReady()) {
                        loadedRewardAdAdapter = adapter;
                        break;
                    }
                }
                if (loadedRewardAdAdapter != null) {
                    Log.d(TAG, "showRewardedVideoAd " + "loadedRewardAdAdapter = " + loadedRewardAdAdapter);
                    loadedRewardAdAdapter.show();
                }
                Toast.makeText(sActivity, sActivity.getString(R.string.reward_ad_load_failed), Toast.LENGTH_SHORT).show();

            } else {
                // On success, showRewardedVideoAd runs the usual selection again and shows the ad
                // it finds.
                showRewardedVideoAd();
            }
        }
    }

    static void onNativeAdFailedToLoad(NativeAdController adapter) {
        if (sActivity == null) return;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The slot is matched by reference. The failed adapter is released and its slot
                // emptied, so the next load builds a new adapter; no retry is started here. An
                // adapter found in no slot, such as one already promoted to the shown banner, is
                // ignored.
                if (adapter == sNativeAdAdapter) {
                    sNativeAdAdapter.release();
                    sNativeAdAdapter = null;
                } else if (adapter == sDialogNativeAdAdapter) {
                    sDialogNativeAdAdapter.release();
                    sDialogNativeAdAdapter = null;
                } else if (adapter == sLoadingBannerAdapter) {
                    sLoadingBannerAdapter.release();
                    sLoadingBannerAdapter = null;
                }
            }
        });
    }

    static void onNativeAdLoaded(NativeAdController adapter) {
        if (sActivity == null) return;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The slot is matched by reference, and the ad goes on screen only if that slot's
                // show flag is set. A banner match promotes the preload into the shown slot
                // through updateBannerNativeAd.
                if (adapter == sNativeAdAdapter) {
                    if (isNativeAdShowed) {
                        updateNativeAd();
                    }
                } else if (adapter == sDialogNativeAdAdapter) {
                    if (isDialogNativeAdShowed) {
                        updateDialogNativeAd();
                    }
                } else if (adapter == sLoadingBannerAdapter) {
                    if (isBannerNativeAdShowed) {
                        updateBannerNativeAd();
                    }

                }
            }
        });
    }

    static void onInterstitialAdFailedToLoad(AdController oldAdapter) {
        if (sActivity == null) return;
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The slot is emptied before any retry, so when retries run out or no cache is
                // configured, the next loadInterstitialAd starts a fresh round.
                AdController oldInterstitialAdAdapter = sInterstitialAdAdapter;
                sInterstitialAdAdapter = null;

                if (sTryLoadInterstitialAdCounter < sMaxTryLoadInterstitialAd) {
                    sTryLoadInterstitialAdCounter++;
                    AdKeyCache adCache = sAdCacheMap.get(CACHE_INTERSTITIAL_AD);
                    if (adCache == null) {
                        return;
                    }

                    // The adapter that just failed is passed as previous, so the retry key is
                    // chosen after its key.
                    sInterstitialAdAdapter = getInterstitialAdAdapter(adCache, oldInterstitialAdAdapter);
                    if (sInterstitialAdAdapter != null)
                        sInterstitialAdAdapter.load();
                }
            }
        });
    }

    static void onInterstitialAdLoaded(AdController adapter) {
        if (sActivity == null) return;
        // Only tells the game that an interstitial is ready; showing waits for the game to call
        // showInterstitialAd.
        sActivity.runOnGLThreadWhenResume(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "onInterstitialAdLoaded");
                nativeOnInterstitialAdLoaded();
            }
        });
    }

    static void onRewardAdLoaded(RewardAdController rewardAdAdapter) {
        if (sActivity == null) return;
        // Two posts: on the UI thread, the loading flag is cleared and a waiting user gets the ad;
        // on the GL thread, the game receives TYPE_AD_LOADED.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onRewardAdLoaded");
                sIsRewardAdLoading = false;
                hideLoadingDialog(true);
            }
        });
        sActivity.runOnGLThreadWhenResume(new Runnable() {
            @Override
            public void run() {
                nativeOnEvent("TYPE_AD_LOADED");
            }
        });
    }

    static void onRewardAdFailedToLoad(RewardAdController adapter, final int errorCode) {
        if (sActivity == null) return;
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final AdKey adKey = adapter.getAdKey();
                Log.d(TAG, "onRewardAdFailedToLoad " + "adKey = " + adKey + " sTryLoadRewardAdCounter = " + sTryLoadRewardAdCounter);
                // Every failed key is logged, including the last one of a round.
                FirebaseHelper.logEvent(EVENT_LOAD_NORMAL_REWARD_AD_FAILED, "{ \"code\":" + errorCode + ", \"type\":\"" + adKey.getId() + "\"}");
                // With the limit 3, the counter reaches 3 after the third key has been tried, so
                // this third failure ends the round. The dialog is then closed with the failure
                // path of hideLoadingDialog.
                if (sTryLoadRewardAdCounter >= sMaxTryLoadRewardAd) {
                    sIsRewardAdLoading = false;
                    hideLoadingDialog(false);

                } else {
                    sTryLoadRewardAdCounter++;

                    AdKeyCache adCache = sAdCacheMap.get(CACHE_REWARD_AD);
                    if (adCache == null) {
                        return;
                    }

                    // The next key after the failed one reuses that key's prebuilt adapter.
                    // sIsRewardAdLoading stays true while this retry runs.
                    String key = adCache.nextKeyIdAfter(adKey.getId());
                    RewardAdController rewardAdAdapter = sRewardAdAdapterMap.get(key);
                    if (rewardAdAdapter != null) {
                        Log.d(TAG, "onRewardAdFailedToLoad " + "try to load next ad, rewardAdAdapter = " + rewardAdAdapter + " sTryLoadRewardAdCounter = " + sTryLoadRewardAdCounter);
                        sCurAdKeyId = key;
                        rewardAdAdapter.load();
                        FirebaseHelper.logEvent(EVENT_LOAD_NORMAL_REWARD_AD, "{ \"type\":\"" + key + "\"}");
                    }
                }
            }
        });
        sActivity.runOnGLThreadWhenResume(new Runnable() {
            @Override
            public void run() {
                nativeOnEvent("TYPE_AD_FAILED_TO_LOAD");
            }
        });

    }

    static void onRewardAdClosed(RewardAdController adapter) {
        if (sActivity == null) return;
        // On every close, the current key is cleared, so the next search scans the list, and the
        // game gets TYPE_AD_NO_REWARDED; TYPE_AD_REWARDED comes separately from
        // onRewardAdRewarded. A new load is then started, posted to the UI thread.
        sActivity.runOnGLThreadWhenResume(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onRewardAdClosed");
                sCurAdKeyId = null;
                nativeOnEvent("TYPE_AD_NO_REWARDED");
                AdPlayer.loadRewardedVideoAd();
            }
        });
    }

    static void onRewardAdRewarded(RewardAdController adapter) {
        if (sActivity == null) return;
        sActivity.runOnGLThreadWhenResume(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onRewardAdRewarded");
                nativeOnEvent("TYPE_AD_REWARDED");
            }
        });
    }

    static void onRewardAdFailedToShow(RewardAdController adapter) {
        if (sActivity == null) return;
        // Reload rewarded video.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdPlayer.loadRewardedVideoAd();
            }
        });
        sActivity.runOnGLThreadWhenResume(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onRewardAdFailedToShow");
                nativeOnEvent("TYPE_AD_FAILED_TO_SHOW");
            }
        });

    }

    /**
     * Declared native. The event strings sent from this class are TYPE_AD_LOADED,
     * TYPE_AD_FAILED_TO_LOAD, TYPE_AD_NO_REWARDED, TYPE_AD_REWARDED and TYPE_AD_FAILED_TO_SHOW.
     */
    private static native void nativeOnEvent(String event);

    private static native void nativeOnInterstitialAdLoaded();

    /**
     * Returns null for an id that was not in the key setting JSON; getRewardAdAdapter turns that
     * null into no adapter.
     */
    public AdKey getAdKey(String keyId) {
        return sAdKeyMap.get(keyId);
    }

    /**
     * Refresh step on sHandler. While the banner is shown, it preloads the next ad and schedules
     * itself again; once the banner is hidden, it clears sBannerUpdateTask and stops. With 30000
     * ms, showBannerAd at 0 s leads to runs at 30 s and 60 s, and each new ad replaces the visible
     * one when onNativeAdLoaded sees it ready.
     */
    static class BannerUpdateTask implements Runnable {

        @Override
        public void run() {
            Log.d(TAG, "BannerUpdateTask run");
            if (isBannerNativeAdShowed) {
                loadBannerNativeAd();
                sBannerUpdateTask = new BannerUpdateTask();
                sHandler.postDelayed(sBannerUpdateTask, sBannerUpdateTime);
            } else {
                sBannerUpdateTask = null;
            }
        }
    }
}
