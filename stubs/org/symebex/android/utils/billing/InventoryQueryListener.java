/*
 * STAND-IN for the Google Play billing helper, which can't be had here. See BillingHelper and README.
 */
package org.symebex.android.utils.billing;

public interface InventoryQueryListener {
    void onQueryInventoryFinished(BillingStatus result, PurchaseInventory inventory);
}
