/*
 * STAND-IN for the Google Play billing helper, which can't be had here. See BillingHelper and README.
 */
package org.symebex.android.utils.billing;

import java.util.Map;

/**
 * The owned purchases at the time of an inventory query, by product id.
 */
public final class PurchaseInventory {
    private final Map<String, PurchaseInfo> purchases;

    PurchaseInventory(final Map<String, PurchaseInfo> purchases) {
        this.purchases = purchases;
    }

    public PurchaseInfo getPurchase(final String sku) {
        return this.purchases.get(sku);
    }
}
