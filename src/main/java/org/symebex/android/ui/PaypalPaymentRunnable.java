/*
 * UI-thread step after the server allows a purchase; it branches on the payment method. For
 * "paypal" it closes the loading dialog and starts the PayPal SDK's PaymentActivity with a fixed
 * USD sale for the price. For "alipay" it creates an order id, reads the rate string from
 * UserInfo, and starts AlipayPaymentRunnable on a new thread. The loading dialog stays open until
 * that runnable's UI step closes it.
 */
package org.symebex.android.ui;

import android.app.Dialog;
import android.content.Intent;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.math.BigDecimal;

import org.symebex.android.R;
import org.symebex.android.logic.UserInfo;
import org.symebex.android.ui.dialog.DialogBuilder;
import org.symebex.android.utils.PayPalConfigHolder;
import org.symebex.android.utils.alipay.AlipayPayer;

final class PaypalPaymentRunnable implements Runnable {
    private final double amount;
    private final Dialog dialog;
    private final String method;
    final PaymentCheckRunnable owner;

    PaypalPaymentRunnable(PaymentCheckRunnable owner, String method, Dialog dialog, double amount) {
        this.owner = owner;
        this.method = method;
        this.dialog = dialog;
        this.amount = amount;
    }

    @Override
    public final void run() {
        if ("paypal".equals(this.method)) {
            this.dialog.dismiss();
            Intent intent = new Intent(this.owner.owner.getActivity(), PaymentActivity.class);
            intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, PayPalConfigHolder.configuration);
            PayPalPayment payPalPayment = null;
            // Only the six known prices build a payment. Each amount is written as a string such
            // as "5.00", so the BigDecimal keeps exactly two decimals. Any other price starts
            // nothing, and the dialog has already been closed by then.
            if (this.amount == 1) {
                payPalPayment = new PayPalPayment(new BigDecimal("1.00"), "USD", "VPN Dragon", "sale");
            } else if (this.amount == 2) {
                payPalPayment = new PayPalPayment(new BigDecimal("2.00"), "USD", "VPN Dragon", "sale");
            } else if (this.amount == 5) {
                payPalPayment = new PayPalPayment(new BigDecimal("5.00"), "USD", "VPN Dragon", "sale");
            } else if (this.amount == 10) {
                payPalPayment = new PayPalPayment(new BigDecimal("10.00"), "USD", "VPN Dragon", "sale");
            } else if (this.amount == 20) {
                payPalPayment = new PayPalPayment(new BigDecimal("20.00"), "USD", "VPN Dragon", "sale");
            } else if (this.amount == 50) {
                payPalPayment = new PayPalPayment(new BigDecimal("50.00"), "USD", "VPN Dragon", "sale");
            }

            if (payPalPayment != null) {
                intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payPalPayment);
                // The request is started on the activity with code 100, so the result arrives in
                // the activity's onActivityResult, not the fragment's.
                this.owner.owner.getActivity().startActivityForResult(intent, 100);
            }
        } else if ("alipay".equals(this.method)) {
            String orderId = AlipayPayer.newOrderId();
            String rate = UserInfo.usdtOrMbRates;
            // An empty rate cannot be parsed, so it is reported in a dialog instead.
            if (rate.equals("")) {
                this.dialog.dismiss();
                DialogBuilder builder = new DialogBuilder(this.owner.owner.getActivity());
                builder.setMessage("usdtormbrates Error!");
                builder.setConfirmButton(R.string.ok, null);
                builder.create().show();
            } else {
                // A rate that is non-empty but not numeric makes Double.valueOf throw
                // NumberFormatException here.
                Double usdToRmbRate = Double.valueOf(rate);
                new Thread(new AlipayPaymentRunnable(this.owner.owner,
                        this.amount, orderId, this.dialog, usdToRmbRate)).start();
            }
        }
    }
}
