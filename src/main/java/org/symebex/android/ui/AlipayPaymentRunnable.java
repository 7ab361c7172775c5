/*
 * Background step of an Alipay purchase, which PaypalPaymentRunnable starts on its own thread. It
 * maps the dollar amount to a product subject, asks ServerApi to create the order, and turns the
 * reply into either success or an error text. It then posts AlipayConfirmRunnable or
 * AlipayErrorRunnable to the UI thread. Each is given the loading dialog, so whichever one runs
 * dismisses it.
 */
package org.symebex.android.ui;

import android.app.Activity;
import android.app.Dialog;

import org.symebex.android.json.model.types.JsonObject;
import org.symebex.android.api.ServerApi;
import org.symebex.android.utils.JsonHelper;

final class AlipayPaymentRunnable implements Runnable {
    private final double amount;
    /**
     * Set only on the failure paths of run; it stays null when the order is created.
     */
    String errorMessage = null;
    private final Dialog dialog;
    final ProductListFragment owner;
    private final String orderId;
    private final Double rate;

    AlipayPaymentRunnable(ProductListFragment owner, double amount, String orderId, Dialog dialog, Double rate) {
        this.owner = owner;
        this.amount = amount;
        this.orderId = orderId;
        this.dialog = dialog;
        this.rate = rate;
    }

    @Override
    public final void run() {
        String subject = null;
        // Only 2, 5, 10, 20 and 50 get their own subject. The amount 1, and any other amount such
        // as 3, falls back to "pay1dollar".
        if (this.amount != 1) {
            if (this.amount == 2) {
                subject = "pay2dollar";
            } else if (this.amount == 5) {
                subject = "pay5dollar";
            } else if (this.amount == 10) {
                subject = "pay10dollar";
            } else if (this.amount == 20) {
                subject = "pay20dollar";
            } else if (this.amount == 50) {
                subject = "pay50dollar";
            }else{
                subject = "pay1dollar";
            }
        }else{
            subject = "pay1dollar";
        }

        boolean allowed = false;
        JsonObject createOrderResult = ServerApi.createOrder(this.orderId, subject);
        if (createOrderResult != null) {
            if (JsonHelper.getString(createOrderResult, "result", "").trim().equals("success")) {
                allowed = true;
            } else {
                String hint1 = JsonHelper.getString(createOrderResult, "hint1", "");
                String hint2 = JsonHelper.getString(createOrderResult, "hint2", "");
                // A refusal with no hints still gets a message, "Error!", so on every failure path
                // the error dialog receives text.
                if ((hint1.isEmpty()) && (hint2.isEmpty())) {
                    this.errorMessage = "Error!";
                } else {
                    this.errorMessage = hint1 + " " + hint2;
                }
            }
        } else {
            this.errorMessage = "Sorry, network issue, please make sure your Internet connection is OK or you can try it later!";
        }
        String error = this.errorMessage;
        // A store left while the order was made has no activity left to pay or show the error in.
        Activity activity = this.owner.getActivity();
        if (activity == null) {
            return;
        }
        // Both runnables must run on the UI thread because they dismiss and show dialogs, while
        // this method runs on a worker thread.
        if ((allowed)) {
            activity.runOnUiThread(new AlipayConfirmRunnable(this, this.dialog, this.amount, this.rate, this.orderId));
        } else {
            activity.runOnUiThread(new AlipayErrorRunnable(this, this.dialog, error));
        }
    }
}
