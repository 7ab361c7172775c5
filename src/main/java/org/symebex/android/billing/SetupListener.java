/*
 * Called when the billing helper's setup ends. On success it marks the manager set up and starts
 * the inventory query with the shared inventoryListener. On failure only the log runs and
 * setupComplete keeps its earlier value.
 */
package org.symebex.android.billing;

import org.symebex.android.utils.Logger;
import org.symebex.android.utils.billing.BillingStatus;
import org.symebex.android.utils.billing.SetupFinishedListener;

final class SetupListener implements SetupFinishedListener {
    
    final IabManager manager;

    SetupListener(IabManager iabManager) {
        this.manager = iabManager;
    }

    @Override
    public final void onSetupFinished(BillingStatus result) {
        Logger.debug("IABWrapper", "Setup finished.");

        if (result.isSuccess()) {
            this.manager.setupComplete = true;

            Logger.debug("IABWrapper", "Setup successful. Querying inventory.");
            // An exception while starting the query is logged and dropped; setupComplete stays
            // true, so startPurchase will not rerun setup.
            try {
                this.manager.billingHelper.queryInventory(this.manager.inventoryListener);
            } catch (Exception ex) {
                Logger.errorMessage("IABWrapper", ex.toString());
            }
        }
    }
}
