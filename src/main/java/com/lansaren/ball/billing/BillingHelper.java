/*
 * Connects Google Play in-app billing to native game code through static state shared by every
 * method. Call setActivity first, then setup. setup creates the BillingService, and resume starts
 * its asynchronous setup. When setup finishes, a purchases-updated broadcast receiver is
 * registered and owned purchases are queried. purchase launches the Play flow, whose result comes
 * back through onActivityResult to sPurchaseFinishedListener. That listener reports to native code
 * via nativeOnPurchaseResult, posted through the activity, and consumes every SKU except the
 * remove-ads one. destroy unregisters the receiver and disposes the service, and the null fields
 * then make late callbacks return early.
 */
package com.lansaren.ball.billing;

import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;

import unnamed.BillingInventory;
import unnamed.BillingPurchase;
import unnamed.BillingResult;
import unnamed.BillingService;

public class BillingHelper {
    /**
     * This SKU is never consumed, so it stays owned and appears in every later inventory query.
     */
    public static final String REMOVE_ADS = "no_ad";

    private static final String TAG = "BillingHelper";
    /**
     * 谷歌内购数据结果返回
     */
    public static final int RC_REQUEST = 1110001;

    /**
     * Shared static state. It stays null until setActivity or setup runs, and destroy resets all
     * three fields to null.
     */
    private static AppActivity sActivity;
    private static BillingService sIabHelper;
    private static IabBroadcastReceiver sBroadcastReceiver;
    /**
     * A purchases-updated broadcast triggers a fresh inventory query, so purchases made outside
     * the app still reach native code.
     */
    private static IabBroadcastReceiver.BroadcastListener sIabBroadcastListener
            = new IabBroadcastReceiver.BroadcastListener() {
        @Override
        public void onBroadcast() {
            Log.d(TAG, "Received broadcast notification. Querying inventory.");
            queryPurchases();
        }
    };

    private static BillingService.QueryListener sGotInventoryListener
            = new BillingService.QueryListener() {
        @Override
        public void onQueryFinished(BillingResult result, BillingInventory inventory) {
            Log.d(TAG, "Query inventory finished. result = " + result + " inventory = " + inventory);

            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
            // A failed query or a null inventory sends nothing to native code. Queries have no
            // error callback.
            if (result.isSuccess() && inventory != null) {
                List<BillingPurchase> purchasesList = inventory.getAllPurchases();
                notifyOnQueryPurchasesResult(purchasesList);
            }
        }
    };


    private static BillingService.PurchaseListener sPurchaseFinishedListener
            = new BillingService.PurchaseListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (sIabHelper == null) return;

            if (result.isFailure()) {
                Log.e(TAG, "Error purchasing: " + result);
            }
            // Native code is told of every outcome, failures included, before consumption starts.
            // On failure the purchase may be null, and then its JSON is passed as null.
            notifyOnPurchaseResult(result.getResponse(), result.getMessage(), purchase);
            if (result.isSuccess()) {
                // Consume everything except the remove-ads item
                if (!REMOVE_ADS.equals(purchase.getSku())) {
                    // The "inapp" type is only logged by consume.
                    consume("inapp", purchase);
                }
            }

        }
    };

    private static BillingService.ConsumeListener sConsumeFinishedListener = new BillingService.ConsumeListener() {
        @Override
        public void onConsumeFinished(BillingPurchase purchase, BillingResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (sIabHelper == null) return;

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
            } else {
                Log.e(TAG, "Error while consuming: " + result);
            }
            Log.d(TAG, "End consumption flow.");
        }
    };


    /**
     * Must run before setup, purchase or consume, because each of those does nothing while no
     * activity is set.
     */
    public static void setActivity(AppActivity activity) {
        Log.d(TAG, "setActivity sActivity = " + activity);
        sActivity = activity;
    }

    /**
     * Without an activity the call is silently dropped. Otherwise debug logging is enabled and
     * setup begins through resume.
     */
    public static void setup(String base64PublicKey) {
        if (sActivity != null) {
            sIabHelper = new BillingService(sActivity, base64PublicKey);
            sIabHelper.enableDebugLogging(true);
            resume();
        }
    }

    public static void resume() {
        if (sIabHelper == null) return;
        // The callback registers the receiver and queries purchases whether or not result reports
        // success.
        sIabHelper.startSetup(new BillingService.SetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                Log.d(TAG, "Setup finished result = " + result);
                // Dynamically register for broadcast messages about updated purchases.
                sBroadcastReceiver = new IabBroadcastReceiver(sIabBroadcastListener);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // The receiver is registered on the stored activity, so destroy unregisters it
                // through that same activity before clearing the field.
                sActivity.registerReceiver(sBroadcastReceiver, broadcastFilter);

                // Query what the user already owns.
                queryPurchases();
            }
        });
    }

    public static void consume(String type, BillingPurchase purchase) {
        Log.d(TAG, "consume type = " + type + " purchase = " + purchase);
        if (sActivity != null && purchase != null) {
            try {
                sIabHelper.consume(purchase, sConsumeFinishedListener);
            } catch (BillingService.OperationInProgressException e) {
                Log.e(TAG, "Error consume purchase. Another async operation in progress.");
            } catch (Exception e) {
                Log.e(TAG, "Error consume purchase.", e);
            }
        }
    }

    public static void purchase(String sku) {
        Log.d(TAG, "purchase sku = " + sku);
        if (sActivity != null) {
            try {
                sIabHelper.launchPurchaseFlow(sActivity, sku,
                        RC_REQUEST, sPurchaseFinishedListener);
            } catch (BillingService.OperationInProgressException e) {
                Log.e(TAG, "Error purchase. Another async operation in progress.");
            } catch (Exception e) {
                Log.e(TAG, "purchase error :", e);
            }
        }
    }

    /**
     * Asynchronous; the inventory arrives at sGotInventoryListener. A query started while another
     * billing operation runs is logged and dropped, not retried.
     */
    public static void queryPurchases() {
        Log.d(TAG, "queryPurchases()");
        try {
            sIabHelper.queryInventoryAsync(sGotInventoryListener);
        } catch (BillingService.OperationInProgressException e) {
            Log.e(TAG, "Error querying inventory. Another async operation in progress.");
        } catch (Exception e) {
            Log.e(TAG, "queryPurchases error :", e);
        }
    }
    /**
     * Replays each owned purchase to native code as its own call, with code -2000 and an empty
     * message, inside a runnable posted via runOnGLThreadWhenResume. An empty list produces no
     * native calls. For example, two purchases give two calls.
     */
    public static void notifyOnQueryPurchasesResult(List<BillingPurchase> purchasesList) {
        if (sActivity != null) {
            sActivity.runOnGLThreadWhenResume(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "notifyOnQueryPurchasesResult purchasesList.size() = " + purchasesList.size());
                    for (BillingPurchase p:purchasesList) {
                        nativeOnPurchaseResult(-2000, "",p.getOriginalJson());
                        Log.d(TAG, "notifyOnQueryPurchasesResult purchase = " + p);
                    }
                }
            });
        }
    }

    /**
     * The native report is posted, not run in place. For code 3, the Play Store is also opened
     * right away on the calling thread.
     */
    public static void notifyOnPurchaseResult(final int code, final String msg, final BillingPurchase purchase) {
        if (sActivity != null) {
            Log.d(TAG, "notifyOnPurchaseResult coce = "+code+ " msg = "+msg + " purchase = "+purchase);
            sActivity.runOnGLThreadWhenResume(new Runnable() {
                @Override
                public void run() {
                    String purchaseJson = null;
                    if (purchase != null) {
                        purchaseJson = purchase.getOriginalJson();
                    }
                    Log.d(TAG, "notifyOnPurchaseResult 22222222222 coce = "+code+ " msg = "+msg + " purchaseJson = "+purchaseJson);
                    nativeOnPurchaseResult(code, msg, purchaseJson);
                }
            });

            if(code == 3) {
                openGooglePlay();
            }
        }
    }


    /**
     * Implemented in native code. It receives the response code, the message and the purchase
     * JSON, which is null when no purchase was given.
     */
    private static native void nativeOnPurchaseResult(int code, String msg, String purchase);


    /**
     * Each step has its own try, so a failed unregister still lets dispose run.
     */
    public static void destroy() {
        try {
            if (sActivity != null && sBroadcastReceiver != null) {
                sActivity.unregisterReceiver(sBroadcastReceiver);
            }
        } catch (Exception e) {
            Log.e(TAG, "destroy", e);
        }

        try {
            if (sIabHelper != null) {
                sIabHelper.dispose();
            }
        } catch (Exception e) {
            Log.e(TAG, "destroy", e);
        }
        sBroadcastReceiver = null;
        sActivity = null;
        sIabHelper = null;
    }

    /**
     * Results are forwarded only while a billing service exists, so after destroy they are
     * ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sIabHelper != null) {
            sIabHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public static void openGooglePlay() {
        Log.d(TAG, "openGooglePlay");
        if (sActivity != null) {
            try {
                Intent intent = sActivity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                if(intent != null) {
                    // Starts the Play Store as a new task and brings an existing task of it to the
                    // front.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    sActivity.startActivity(intent);
                } else {
                    Log.e(TAG, "openGooglePlay error intent == null");
                }
            } catch (Exception e) {
                Log.e(TAG, "openGooglePlay error,", e);
            }
        }
    }

}
