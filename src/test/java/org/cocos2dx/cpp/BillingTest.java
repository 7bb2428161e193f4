/*
 * Drives purchases through BillingHelper under Robolectric. buy starts a purchase, takes the store
 * screen the helper opened and feeds it a result. The game's side of each result is read from
 * GameHarness.received as strings of a response code, a space and the purchase JSON or null. The
 * tests cover a consumable that gets consumed, a no-ads item that stays owned across a broadcast
 * and a new game screen, a cancelled flow, and a billing-unavailable code that opens the store
 * app.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.lansaren.ball.billing.BillingHelper;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameHarness.ShadowAdPlayer.class, GameHarness.ShadowBillingHelper.class})
public class BillingTest {

    private static String purchaseJson(String sku) {
        // Builds the smallest purchase JSON. For "coins_100" it gives
        // {"productId":"coins_100","purchaseToken":"token-coins_100"}, and the same string is
        // expected back in received.
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\"}";
    }

    /**
     * Buys the SKU and has the store screen answer with the given result, as the store would.
     */
    private static void buy(AppActivity activity, String sku, int resultCode, Intent data) {
        // Cleared first, so the assertions see only this purchase's messages.
        GameHarness.received.clear();
        BillingHelper.purchase(sku);
        ShadowActivity.IntentForResult storeScreen = shadowOf(activity).getNextStartedActivityForResult();
        // The store screen must be started with the helper's own request code, so the result
        // routed back through onActivityResult is recognised.
        assertEquals(BillingHelper.RC_REQUEST, storeScreen.requestCode);
        shadowOf(activity).receiveResult(storeScreen.intent, resultCode, data);
        // Idling the main looper runs the posted work, so the results reach received before the
        // caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private static Intent paid(String sku) {
        // RESPONSE_CODE 0 together with purchase data is the shape of a successful store answer.
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseJson(sku));
    }

    private static void queryPurchases() {
        GameHarness.received.clear();
        BillingHelper.queryPurchases();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aPaidConsumableReachesTheGameAndIsConsumed() {
        AppActivity activity = GameHarness.startGame(null).get();

        buy(activity, "coins_100", Activity.RESULT_OK, paid("coins_100"));
        // The game gets response 0 with the purchase's JSON, exactly once.
        assertEquals(Collections.singletonList("0 " + purchaseJson("coins_100")), GameHarness.received);

        // A later query reports nothing, which shows the consumable was consumed rather than kept.
        queryPurchases();
        assertTrue(GameHarness.received.isEmpty());
    }

    @Test
    public void aPaidNoAdIsKeptAndReportedOnPurchasesUpdatedAndInANewGameScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AppActivity> game = GameHarness.startGame(null);
        AppActivity activity = game.get();
        buy(activity, BillingHelper.REMOVE_ADS, Activity.RESULT_OK, paid(BillingHelper.REMOVE_ADS));
        // The no-ads item is reported as -2000 followed by its JSON, not with 0 like the
        // consumable.
        List<String> owned = Collections.singletonList("-2000 " + purchaseJson(BillingHelper.REMOVE_ADS));

        GameHarness.received.clear();
        // The purchases-updated broadcast makes the helper report what is owned again.
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        shadowOf(getMainLooper()).idle();
        assertEquals(owned, GameHarness.received);

        // the game screen is left while the process lives on: billing ends with it
        game.pause().stop().destroy();
        // With the screen destroyed, a purchase opens no store screen.
        BillingHelper.purchase("coins_100");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // A new game screen reports the owned item during start-up; containsAll allows other
        // messages alongside it.
        GameHarness.startGame(null);
        assertTrue(GameHarness.received.containsAll(owned));
        GameHarness.received.clear();
        // The broadcast is handled again after the restart, so the receiver was registered anew.
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        shadowOf(getMainLooper()).idle();
        assertEquals(owned, GameHarness.received);
    }

    @Test
    public void aCancelledFlowReachesTheGameWithItsCodeAndNothingIsOwned() {
        AppActivity activity = GameHarness.startGame(null).get();

        buy(activity, "coins_100", Activity.RESULT_CANCELED, null);
        // Cancelling reaches the game as code 1 with no purchase data.
        assertEquals(Collections.singletonList("1 null"), GameHarness.received);

        queryPurchases();
        // Nothing was bought, so the query reports nothing.
        assertTrue(GameHarness.received.isEmpty());
    }

    @Test
    public void billingUnavailableOpensTheStoreAppWhenInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a launcher activity for the store package, so the helper finds an app to open.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.android.vending"), store);
        AppActivity activity = GameHarness.startGame(null).get();

        // The store screen returns RESULT_OK but carries RESPONSE_CODE 3 and no purchase data.
        buy(activity, "coins_100", Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 3));

        // The game gets code 3 with null data, and the helper then launches the store app's main
        // screen.
        assertEquals(Collections.singletonList("3 null"), GameHarness.received);
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launched.getAction());
        assertEquals("com.android.vending", launched.getComponent().getPackageName());
    }
}
