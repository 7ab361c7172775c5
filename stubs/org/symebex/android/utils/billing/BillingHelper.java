/*
 * STAND-IN for the Google Play billing helper, which can't be had here (no Play store, no
 * billing service). It answers unpaid: setup succeeds, the inventory is empty and every purchase
 * flow fails. Only a test's own call to addOwnedPurchase puts an owned purchase in the inventory.
 * See README.
 */
package org.symebex.android.utils.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BillingHelper {
    /** Play's BILLING_UNAVAILABLE response. */
    private static final int BILLING_UNAVAILABLE = 3;
    private static final Map<String, PurchaseInfo> OWNED = new LinkedHashMap<String, PurchaseInfo>();

    public BillingHelper(final Activity activity, final String publicKey) {
    }

    /**
     * For tests only: the store now reports this purchase as owned until it is consumed.
     */
    public static void addOwnedPurchase(final PurchaseInfo purchase) {
        synchronized (OWNED) {
            OWNED.put(purchase.getProductId(), purchase);
        }
    }

    public void init() {
    }

    public void startSetup(final SetupFinishedListener listener) {
        listener.onSetupFinished(new BillingStatus(0, "Setup successful."));
    }

    public void queryInventory(final InventoryQueryListener listener) {
        final Map<String, PurchaseInfo> owned;
        synchronized (OWNED) {
            owned = new LinkedHashMap<String, PurchaseInfo>(OWNED);
        }
        listener.onQueryInventoryFinished(new BillingStatus(0, "Inventory refresh successful."), new PurchaseInventory(owned));
    }

    public void launchPurchaseFlow(final Activity activity, final String sku, final String itemType,
            final PurchaseFinishedListener listener, final String payload) {
        listener.onPurchaseFinished(new BillingStatus(BILLING_UNAVAILABLE, "Billing unavailable"), null);
    }

    public void consume(final PurchaseInfo purchase, final ConsumeFinishedListener listener) {
        synchronized (OWNED) {
            OWNED.remove(purchase.getProductId());
        }
        listener.onConsumeFinished(purchase, new BillingStatus(0, "Successful consume of sku " + purchase.getProductId()));
    }

    /**
     * No billing activity is ever started, so no result is this helper's.
     */
    public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        return false;
    }
}
