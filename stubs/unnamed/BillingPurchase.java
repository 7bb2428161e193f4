/*
 * Stand-in for the in-app billing service's purchase (the store is not part of this source): the
 * store's purchase JSON, whose productId is the SKU.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingPurchase {
    private final String originalJson;
    private final String sku;

    BillingPurchase(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.sku = new JSONObject(originalJson).getString("productId");
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
