package org.symebex.android.utils;

import com.paypal.android.sdk.payments.PayPalConfiguration;

/**
 * The PayPal configuration that PayPalService and PaymentActivity are started with.
 */
public final class PayPalConfigHolder {
    public static final PayPalConfiguration configuration = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_NO_NETWORK);
}
