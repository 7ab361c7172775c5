/*
 * Asks the server in the background whether a purchase may start. Then, on the UI thread, it shows
 * any error text and, if allowed, launches the Google Play purchase flow for sku with
 * purchaseListener as receiver. startPurchase sets sku before execute.
 */
package org.symebex.android.billing;

import android.os.AsyncTask;

import org.symebex.android.json.model.types.JsonObject;
import org.symebex.android.api.ServerApi;
import org.symebex.android.utils.JsonHelper;
import org.symebex.android.utils.Logger;

final class PurchaseTask extends AsyncTask {

    final IabManager manager;

    public String sku = null;
    public String errorMessage = null;

    PurchaseTask(IabManager iabManager) {
        this.manager = iabManager;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        Logger.debug("IABWrapper", "purchase task start");

        // A null reply means no answer from the server and blocks the purchase with a network
        // message.
        JsonObject obj = ServerApi.checkPurchaseAllowed();

        boolean allowed = false;
        if (obj != null) {
            // A missing result reads as empty and so counts as refused; trim lets a reply such as
            // " success " pass.
            String status = JsonHelper.getString(obj, "result", "");
            status = status.trim();
            if (status.equals("success")) {
                allowed = true;
            } else {
                String hint1 = JsonHelper.getString(obj, "hint1", "");
                String hint2 = JsonHelper.getString(obj, "hint2", "");
                // When both hints are empty no message is set, so a refusal shows nothing. Result
                // "denied" with no hints gives allowed false and no dialog, while hint1 "a" alone
                // gives the message "a ".
                if (!hint1.isEmpty() || !hint2.isEmpty()) {
                    this.errorMessage = hint1 + " " + hint2;
                    allowed = false;
                }
            }
        } else {
            Logger.errorMessage("IABWrapper", "canRefill not passed! network issue");
            this.errorMessage = "Sorry, network issue, please make sure your Internet connection is OK or you can try it later!";
        }

        Boolean result;
        if (allowed) {
            Logger.debug("IABWrapper", "canRefill passed, start buying");
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Object result) {
    	boolean success = (Boolean) result;
        if (this.errorMessage != null) {
            this.manager.showDialog("Purchase Cancelled: " + this.errorMessage);
        }

        if (success == true) {
            try {
                // Set before the launch so startInventoryTimer may later schedule refreshes; it
                // stays true even if the launch throws.
                manager.purchaseEnabled = true;

                this.manager.billingHelper.launchPurchaseFlow(this.manager.activity, this.sku, "inapp", this.manager.purchaseListener, "forwtinc");
            } catch (IllegalStateException ex) {
                Logger.errorMessage("IABWrapper", ex.toString());
                this.manager.showDialog("Purchase Cancelled:     sorry, you need a valid Google Wallet account in order to make purchase on Google Play.\nYou may need to open Google Play and set up your Google Wallet account, thank you!");
            }
        }
	}
}
