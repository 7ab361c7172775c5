/*
 * Runs on the UI thread after the server accepts an Alipay order: it closes the loading dialog,
 * converts the dollar amount with the given rate, and hands the converted amount and the order id
 * to AlipayPayer.
 */
package org.symebex.android.ui;

import android.app.Dialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.symebex.android.utils.alipay.AlipayPayer;

final class AlipayConfirmRunnable implements Runnable {
    private final double amount;
    private final Dialog dialog;
    final AlipayPaymentRunnable owner;
    private final String orderId;
    private final Double rate;

    AlipayConfirmRunnable(AlipayPaymentRunnable owner, Dialog dialog, double amount, Double rate, String orderId) {
        this.owner = owner;
        this.dialog = dialog;
        this.amount = amount;
        this.rate = rate;
        this.orderId = orderId;
    }

    @Override
    public final void run() {
        this.dialog.dismiss();
        // Fixed decimal point so the formatted value parses back on any device locale.
        DecimalFormat df = new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US));
        // The rate is unboxed here, so it must not be null. The result keeps at most two decimals:
        // for example 1 × 6.8765 formats to "6.88" and parses back to 6.88.
        double mbAmount = Double.parseDouble(df.format(this.amount * this.rate.doubleValue()));
        AlipayPayer alipayPayer = new AlipayPayer(this.owner.owner.getActivity());
        alipayPayer.pay(mbAmount,this.orderId);
    }
}
