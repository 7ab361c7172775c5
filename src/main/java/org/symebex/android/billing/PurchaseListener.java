/*
 * Receives the outcome of the Google Play purchase flow started by PurchaseTask. A successful
 * purchase is handed to verifyPurchase so the server decides whether to credit and consume it. A
 * failure is logged and usually reported through a dialog broadcast.
 */
package org.symebex.android.billing;

import org.symebex.android.utils.Logger;
import org.symebex.android.utils.billing.BillingStatus;
import org.symebex.android.utils.billing.PurchaseFinishedListener;
import org.symebex.android.utils.billing.PurchaseInfo;

final class PurchaseListener implements PurchaseFinishedListener {

    final IabManager manager;

    PurchaseListener(IabManager iabManager) {
        this.manager = iabManager;
    }

    @Override
    public final void onPurchaseFinished(BillingStatus result, PurchaseInfo purchase) {
        Logger.debug("IABWrapper", "Purchase finished: " + result + ", purchase: " + purchase);

        if (result.isFailure()) {
            Logger.errorMessage("IABWrapper", "Error purchasing: " + result);
            // A response code of -1005 fails with only the error log; every other failure code
            // shows the dialog with the result appended.
            if (result.getResponse() != -1005) {
                this.manager.showDialog("Purchase Failed:   sorry, please make sure your Google Wallet account is correctly set up in order to make purchase on Google Play!\nYou may need to open Google Play and set up your Google Wallet account, thank you! \n" + result);
            }
        } else {
            Logger.debug("IABWrapper", "get a Purchase, let server decide whether it is valid and if yes recharge it!");
            this.manager.verifyPurchase(purchase);
        }
    }
}
