/*
 * Stand-in for the in-app billing service's inventory (the store is not part of this source).
 */
package unnamed;

import java.util.List;

public class BillingInventory {
    private final List<BillingPurchase> purchases;

    BillingInventory(List<BillingPurchase> purchases) {
        this.purchases = purchases;
    }

    public List<BillingPurchase> getAllPurchases() {
        return purchases;
    }
}
