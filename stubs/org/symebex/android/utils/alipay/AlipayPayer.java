/*
 * STAND-IN for the Alipay payment SDK, which can't be had here. It answers unpaid: pay() takes
 * no money and says so in a toast. See README.
 */
package org.symebex.android.utils.alipay;

import android.app.Activity;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public final class AlipayPayer {
    private final Activity activity;

    public AlipayPayer(final Activity activity) {
        this.activity = activity;
    }

    /**
     * An order id made of the time and a random part, e.g. "20261216170501-4821".
     */
    public static String newOrderId() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + "-" + (1000 + new Random().nextInt(9000));
    }

    public void pay(final double amount, final String orderId) {
        Toast.makeText(this.activity, "Alipay is not available: " + amount + " CNY for order " + orderId + " was not paid.",
                Toast.LENGTH_LONG).show();
    }
}
