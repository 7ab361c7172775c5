package org.symebex.android.ui;

import android.app.Dialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.symebex.android.utils.alipay.AlipayPayer;

/**
 * UI-thread step that closes the loading dialog, converts the USD amount with the rate, and passes
 * it to AlipayPayer with the order id.
 */
final class AlipayConfirmRunnable implements Runnable {
    private final double amount;
    private final Dialog dialog;
    final AlipayPaymentRunnable owner;
    private final String orderId;
    private final Double rate;

    AlipayConfirmRunnable(AlipayPaymentRunnable paramAlipayPaymentRunnable, Dialog paramDialog, double paramDouble, Double paramDouble1, String paramString) {
        this.owner = paramAlipayPaymentRunnable;
        this.dialog = paramDialog;
        this.amount = paramDouble;
        this.rate = paramDouble1;
        this.orderId = paramString;
    }

    @Override
    public final void run() {
        this.dialog.dismiss();
        // Fixed decimal point so the formatted value parses back on any device locale.
        DecimalFormat df = new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US));
        // Rounds to at most two decimals, e.g. 5 × 6.8321 = 34.1605 formats as "34.16" and parses
        // to 34.16. Values below 1 format as ".5"-style strings, which still parse.
        double mbAmount = Double.parseDouble(df.format(this.amount * this.rate.doubleValue()));
        AlipayPayer localAlipayPayer = new AlipayPayer(this.owner.owner.getActivity());
        localAlipayPayer.pay(mbAmount,this.orderId);
    }
}
