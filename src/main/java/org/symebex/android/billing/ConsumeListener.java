/*
 * Receives the end of a purchase consumption from the billing helper and logs the purchase, the
 * outcome and the end of the flow; it changes no state and starts no further work.
 */
package org.symebex.android.billing;

import org.symebex.android.utils.Logger;
import org.symebex.android.utils.billing.BillingStatus;
import org.symebex.android.utils.billing.ConsumeFinishedListener;
import org.symebex.android.utils.billing.PurchaseInfo;

final class ConsumeListener implements ConsumeFinishedListener {
    final IabManager manager;

    ConsumeListener(IabManager iabManager) {
        this.manager = iabManager;
    }

    @Override
    public final void onConsumeFinished(PurchaseInfo purchase, BillingStatus result) {
        Logger.debug("IABWrapper", "Consumption finished. Purchase: " + purchase + ", result: " + result);

        // Success and failure differ only in the log line; a failed consume is neither retried nor
        // reported to the user here.
        if (result.isSuccess()) {
            Logger.debug("IABWrapper", "consume successfully!");
        } else {
            Logger.debug("IABWrapper", "Error while consuming: " + result);
        }

        Logger.debug("IABWrapper", "End consumption flow.");
    }
}
