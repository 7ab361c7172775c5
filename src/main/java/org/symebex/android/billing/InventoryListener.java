/*
 * Handles the result of a Google Play inventory query. It stops any pending refresh timer. On
 * success it looks up seven fixed product ids and passes each one the user owns to verifyPurchase,
 * which asks the server and consumes the purchase when told to. A failed query is only logged, so
 * owned purchases wait for the next query that succeeds.
 */
package org.symebex.android.billing;

import org.symebex.android.utils.Logger;
import org.symebex.android.utils.billing.BillingStatus;
import org.symebex.android.utils.billing.InventoryQueryListener;
import org.symebex.android.utils.billing.PurchaseInfo;
import org.symebex.android.utils.billing.PurchaseInventory;

final class InventoryListener implements InventoryQueryListener {

    final IabManager manager;

    InventoryListener(IabManager iabManager) {
        this.manager = iabManager;
    }

    @Override
    public final void onQueryInventoryFinished(BillingStatus result, PurchaseInventory inventory) {
        Logger.debug("IABWrapper", "Query inventory finished.");

        // The timer is cancelled after every query, failed or not, so the 30-second repeated setup
        // from startInventoryTimer stops once any query returns. Clearing the field lets
        // startInventoryTimer create a fresh timer later, since it only schedules when
        // refreshTimer is null.
        if (IabManager.refreshTimer != null) {
            IabManager.refreshTimer.cancel();
            IabManager.refreshTimer = null;
        }

        // On failure the inventory is not touched and no purchase is verified; nothing here
        // retries the query.
        if (result.isFailure()) {
            Logger.errorMessage("IABWrapper", "Failed to query inventory: " + result);
        } else {
            Logger.debug("IABWrapper", "Query inventory was successful.");

            // getPurchase gives null for a product the user does not own. Every owned product
            // starts its own VerifyPurchaseTask, so owning both pay1dollar and pay5dollar sends
            // two verification requests.
            PurchaseInfo onedollarPurchase = inventory.getPurchase("pay1dollar");
            boolean onedollarPurchased = onedollarPurchase != null;
            Logger.debug("IABWrapper", "User " + (onedollarPurchased ? "HAS" : "DOES NOT HAVE") + " 1 dollar inventory.");

            if (onedollarPurchased) {
                this.manager.verifyPurchase(onedollarPurchase);
            }

            PurchaseInfo twodollarPurchase = inventory.getPurchase("pay2dollar");
            boolean twodollarPurchased = twodollarPurchase != null;
            Logger.debug("IABWrapper", "User " + (twodollarPurchased ? "HAS" : "DOES NOT HAVE") + " 2 dollar inventory.");

            if (twodollarPurchased) {
                this.manager.verifyPurchase(twodollarPurchase);
            }

            PurchaseInfo fivedollarPurchase = inventory.getPurchase("pay5dollar");
            boolean fivedollarPurchased = fivedollarPurchase != null;
            Logger.debug("IABWrapper", "User " + (fivedollarPurchased ? "HAS" : "DOES NOT HAVE") + " 5 dollar inventory.");

            if (fivedollarPurchased) {
                this.manager.verifyPurchase(fivedollarPurchase);
            }

            PurchaseInfo tendollarPurchase = inventory.getPurchase("pay10dollar");
            boolean tendollarPurchased = tendollarPurchase != null;
            Logger.debug("IABWrapper", "User " + (tendollarPurchased ? "HAS" : "DOES NOT HAVE") + " 10 dollar inventory.");

            if (tendollarPurchased) {
                this.manager.verifyPurchase(tendollarPurchase);
            }

            PurchaseInfo twentydollarPurchase = inventory.getPurchase("pay20dollar");
            boolean twentydollarPurchased = twentydollarPurchase != null;
            Logger.debug("IABWrapper", "User " + (twentydollarPurchased ? "HAS" : "DOES NOT HAVE") + " 20 dollar inventory.");

            if (twentydollarPurchased) {
                this.manager.verifyPurchase(twentydollarPurchase);
            }

            PurchaseInfo fiftydollarPurchase = inventory.getPurchase("pay50dollar");
            boolean fiftydollarPurchased = fiftydollarPurchase != null;
            Logger.debug("IABWrapper", "User " + (fiftydollarPurchased ? "HAS" : "DOES NOT HAVE") + " 50 dollar inventory.");

            if (fiftydollarPurchased) {
                this.manager.verifyPurchase(fiftydollarPurchase);
            }

            // This is the reserved Google Play test product id; it goes through the same server
            // verification as the real products.
            PurchaseInfo testPurchase = inventory.getPurchase("android.test.purchased");
            boolean testPurchased = testPurchase != null;
            Logger.debug("IABWrapper", "User " + (testPurchased ? "HAS" : "DOES NOT HAVE") + " test purchased dollar inventory.");

            if (testPurchased) {
                this.manager.verifyPurchase(testPurchase);
            }


            Logger.debug("IABWrapper", "Initial inventory query finished; enabling main UI.");
        }
    }
}
