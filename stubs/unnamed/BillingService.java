/*
 * Stand-in for the in-app billing service (the store and its billing server are not part of this
 * source). It answers unpaid: a purchase is paid only when the store screen's result, handed to
 * handleActivityResult, is RESULT_OK with response 0 and the purchase's JSON. No key is used and
 * no signature is checked. The inventory holds the paid purchases not yet consumed, kept in the
 * stand-in's own preferences, as a store keeps them beyond one connection; one asynchronous
 * operation runs at a time, and its listener hears back after a main-looper post.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BillingService {
    private static final String TAG = "BillingService";

    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;
    public static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    public static final int RESPONSE_ERROR = 6;
    public static final int RESPONSE_ITEM_NOT_OWNED = 8;
    public static final String EXTRA_RESPONSE_CODE = "RESPONSE_CODE";
    public static final String EXTRA_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String STORE_PACKAGE = "com.android.vending";

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryListener {
        void onQueryFinished(BillingResult result, BillingInventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, BillingPurchase purchase);
    }

    public interface ConsumeListener {
        void onConsumeFinished(BillingPurchase purchase, BillingResult result);
    }

    public static class OperationInProgressException extends Exception {
        OperationInProgressException(String message) {
            super(message);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The owned purchases' JSON by SKU.
     */
    private final SharedPreferences ownedPurchases;
    private boolean debugLogging;
    private boolean setupDone;
    private String asyncOperation;
    private int purchaseRequestCode;
    private PurchaseListener purchaseListener;

    public BillingService(Context context, String base64PublicKey) {
        ownedPurchases = context.getSharedPreferences("BillingService", Context.MODE_PRIVATE);
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * Setup here always succeeds after one main-looper post, even with no store installed. The
     * store's billing helper first binds to the store's billing service and reports a failure when
     * it cannot.
     */
    public void startSetup(final SetupListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setupDone = true;
                listener.onSetupFinished(new BillingResult(RESPONSE_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryListener listener) throws OperationInProgressException {
        startAsync("queryInventory");
        handler.post(new Runnable() {
            @Override
            public void run() {
                endAsync();
                List<BillingPurchase> purchases = new ArrayList<>();
                for (Object json : ownedPurchases.getAll().values()) {
                    try {
                        purchases.add(new BillingPurchase((String) json));
                    } catch (JSONException e) {
                        Log.e(TAG, "Bad owned purchase " + json, e);
                    }
                }
                BillingInventory inventory = new BillingInventory(purchases);
                listener.onQueryFinished(new BillingResult(RESPONSE_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * Opens the store's purchase screen; the flow ends in handleActivityResult. Without a store
     * the flow fails at once with RESPONSE_BILLING_UNAVAILABLE.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener)
            throws OperationInProgressException {
        startAsync("launchPurchaseFlow");
        Intent intent = new Intent(ACTION_PURCHASE).setPackage(STORE_PACKAGE).putExtra("ITEM_ID", sku);
        try {
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            purchaseListener = null;
            endAsync();
            listener.onPurchaseFinished(new BillingResult(RESPONSE_BILLING_UNAVAILABLE, "Store not available."), null);
        }
    }

    /**
     * Returns false for a result that belongs to no running purchase flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        PurchaseListener listener = purchaseListener;
        purchaseListener = null;
        endAsync();

        int response = data == null ? RESPONSE_USER_CANCELED : data.getIntExtra(EXTRA_RESPONSE_CODE, RESPONSE_OK);
        String purchaseData = data == null ? null : data.getStringExtra(EXTRA_PURCHASE_DATA);
        BillingPurchase purchase = null;
        if (resultCode == Activity.RESULT_OK && response == RESPONSE_OK && purchaseData != null) {
            try {
                purchase = new BillingPurchase(purchaseData);
            } catch (Exception e) {
                Log.e(TAG, "Bad purchase data " + purchaseData, e);
            }
        }
        if (purchase != null) {
            ownedPurchases.edit().putString(purchase.getSku(), purchase.getOriginalJson()).apply();
            listener.onPurchaseFinished(new BillingResult(RESPONSE_OK, "Success"), purchase);
        } else {
            if (response == RESPONSE_OK) {
                response = resultCode == Activity.RESULT_OK ? RESPONSE_ERROR : RESPONSE_USER_CANCELED;
            }
            listener.onPurchaseFinished(new BillingResult(response, "Purchase failed."), null);
        }
        return true;
    }

    public void consume(final BillingPurchase purchase, final ConsumeListener listener) throws OperationInProgressException {
        startAsync("consume");
        handler.post(new Runnable() {
            @Override
            public void run() {
                endAsync();
                if (ownedPurchases.contains(purchase.getSku())) {
                    ownedPurchases.edit().remove(purchase.getSku()).apply();
                    listener.onConsumeFinished(purchase, new BillingResult(RESPONSE_OK, "Consumed " + purchase.getSku()));
                } else {
                    listener.onConsumeFinished(purchase, new BillingResult(RESPONSE_ITEM_NOT_OWNED, "Item not owned."));
                }
            }
        });
    }

    public void dispose() {
        setupDone = false;
        purchaseListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private void startAsync(String operation) throws OperationInProgressException {
        if (!setupDone) {
            throw new IllegalStateException("Billing service is not set up.");
        }
        if (asyncOperation != null) {
            throw new OperationInProgressException(operation + " refused: " + asyncOperation + " is in progress.");
        }
        asyncOperation = operation;
        if (debugLogging) {
            Log.d(TAG, "Starting async operation: " + operation);
        }
    }

    private void endAsync() {
        asyncOperation = null;
    }
}
