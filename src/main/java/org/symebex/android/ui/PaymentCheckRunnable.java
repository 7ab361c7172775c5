/*
 * Background check, run on its own thread from ProductListFragment.startPayment, that comes before
 * any PayPal or Alipay payment. It asks ServerApi whether a purchase is allowed. On the UI thread
 * it then either continues with PaypalPaymentRunnable, which handles both methods, or shows
 * PaymentErrorRunnable. The loading dialog is passed along so the next step can close it.
 */
package org.symebex.android.ui;

import android.app.Activity;
import android.app.Dialog;

import org.symebex.android.json.model.types.JsonObject;
import org.symebex.android.api.ServerApi;
import org.symebex.android.utils.JsonHelper;

final class PaymentCheckRunnable implements Runnable {
    private final double amount;
    private final Dialog dialog;
    private final String method;
    final ProductListFragment owner;

    PaymentCheckRunnable(ProductListFragment owner, String method, Dialog dialog, double amount) {
        this.owner = owner;
        this.method = method;
        this.dialog = dialog;
        this.amount = amount;
    }

    @Override
    public final void run() {
        String errorMessage = null;
        JsonObject jsonObject = ServerApi.checkPurchaseAllowed();
        boolean paymentAllowed = false;
        if (jsonObject != null) {
            if (JsonHelper.getString(jsonObject, "result", "").trim().equals("success")) {
                paymentAllowed = true;
            } else {
                String hint1 = JsonHelper.getString(jsonObject, "hint1", "");
                String hint2 = JsonHelper.getString(jsonObject, "hint2", "");
                // When both hints are empty, errorMessage stays null; AlipayPaymentRunnable
                // instead falls back to "Error!".
                if ((!hint1.isEmpty()) || (!hint2.isEmpty()))
                    errorMessage = hint1 + " " + hint2;
            }
        } else {
            errorMessage = "Sorry, network issue, please make sure your Internet connection is OK or you can try it later!";
        }
        // A store left while the server answered has no activity left to show the outcome in.
        Activity activity = this.owner.getActivity();
        if (activity == null) {
            return;
        }
        // Dialog work is posted to the UI thread because this method runs on a worker thread.
        if (paymentAllowed) {
            activity.runOnUiThread(new PaypalPaymentRunnable(this, this.method, this.dialog, this.amount));
        } else {
            activity.runOnUiThread(new PaymentErrorRunnable(this, this.dialog, errorMessage));
        }
    }
}
