/*
 * Checks a Google Play purchase with the server in the background and decides two things: whether
 * to consume it and whether it was credited. A credited purchase stores the new balance and builds
 * a thank-you message. onPostExecute then shows any message through a dialog broadcast and
 * consumes the purchase with consumeListener when told to. purchase must be set before execute.
 */
package org.symebex.android.billing;

import android.os.AsyncTask;

import org.symebex.android.R;
import org.symebex.android.json.model.types.JsonObject;
import org.symebex.android.api.ServerApi;
import org.symebex.android.utils.AppPrefs;
import org.symebex.android.utils.DataUtils;
import org.symebex.android.utils.JsonHelper;
import org.symebex.android.utils.Logger;
import org.symebex.android.utils.billing.PurchaseInfo;

final class VerifyPurchaseTask extends AsyncTask {

    final IabManager manager;

    public PurchaseInfo purchase = null;
    public String message = null;
    public boolean consumed = false;

    VerifyPurchaseTask(IabManager iabManager) {
        this.manager = iabManager;
    }

    private Boolean verifyWithServer() {
        boolean verify = false;
        Logger.debug("IABWrapper", "verifyandrecharge task start");
        String orderId = this.purchase.getOrderId();
        String packageName = this.purchase.getPackageName();
        String productId = this.purchase.getProductId();
        String token = this.purchase.getToken();

        JsonObject obj;
        // A string literal is interned, so every task locks the same object and validation
        // requests run one at a time, even when one inventory query starts several tasks.
        synchronized ("") {
            obj = ServerApi.validatePurchaseReceipt(orderId, packageName, productId, token);
        }

        this.consumed = false;
        boolean result;

        // Success consumes and credits. Failed with validatefailed or alreadyprocessed consumes
        // without crediting. Failed with unknown or another reason, any other status, an empty
        // status or no reply all leave the purchase unconsumed. For example, failed/unknown keeps
        // the purchase owned, so the next inventory query finds it and verifies it again.
        if (obj == null) {
            Logger.debug("IABWrapper", "verify server return nothing,return");
            result = false;
        } else {
            String status = JsonHelper.getString(obj, "result", "");
            String reason = JsonHelper.getString(obj, "reason", "");
            if (!status.isEmpty()) {
                if (status.equals("success")) {
                    Logger.debug("IABWrapper", "verified ok, delte transaction...");
                    this.consumed = true;
                    result = true;
                    verify = true;
                } else if (status.equals("failed")) {
                    if (reason.equals("validatefailed")) {
                        Logger.debug("IABWrapper", "verify failed, delete transaction and retrun...");
                        this.consumed = true;
                        result = true;
                        verify = false;
                    } else if (reason.equals("alreadyprocessed")) {
                        Logger.debug("IABWrapper", "already , processed, delete transaction and retrun...");
                        this.consumed = true;
                        verify = false;
                        result = true;
                    } else if (reason.equals("unknown")) {
                        Logger.debug("IABWrapper", "unknown verifying state, return, handle it next time triggered by ios");
                        verify = false;
                        result = true;
                    } else {
                        verify = false;
                        result = true;
                    }
                } else {
                    verify = false;
                    result = true;
                }
            } else {
                // A missing result field is the only reply, besides no reply at all, that returns
                // false; onPostExecute ignores the returned value either way.
                verify = false;
                result = false;
            }
        }

        // Only a credited purchase builds a message. The balance is saved as the raw server string
        // before formatting, and both amounts are formatted only for display.
        if (obj != null && verify) {
            String afterCredit = JsonHelper.getString(obj, "aftercredit", null);
            if (afterCredit != null) {
                AppPrefs.saveBalance(afterCredit);
                afterCredit = DataUtils.formatTraffic(Double.valueOf(afterCredit));
            }
            String refilled = JsonHelper.getString(obj, "purchased", null);
            if (refilled != null) {
                refilled = DataUtils.formatTraffic(Double.valueOf(refilled));
            }
            String thankyou = this.manager.activity.getResources().getString(R.string.thankyou);
            String newPrefix = this.manager.activity.getResources().getString(R.string.purchaseData);
            String restPrefix = this.manager.activity.getResources().getString(R.string.afterData);
            this.message = thankyou + "\n" + newPrefix + refilled + restPrefix + afterCredit;
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        return verifyWithServer();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (this.message != null) {
            // Any [newline] markers in the text become line breaks before display.
            this.message = this.message.replace("[newline]", "\n");
            this.manager.showDialog(this.message);
        }

        // A purchase left unconsumed stays owned in Google Play, which is what lets a later
        // inventory query retry it.
        if (this.consumed) {
            this.manager.billingHelper.consume(this.purchase, this.manager.consumeListener);
        }
	}
}
