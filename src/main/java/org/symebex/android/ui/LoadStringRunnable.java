package org.symebex.android.ui;

/**
 * Shows the given text as an alert on the owner's activity. A null text shows nothing.
 */
final class LoadStringRunnable implements Runnable {
    private final String text;
    final PaymentConfirmRunnable owner;

    LoadStringRunnable(PaymentConfirmRunnable paramPaymentConfirmRunnable, String paramString) {
        this.owner = paramPaymentConfirmRunnable;
        this.text = paramString;
    }

    @Override
    public final void run() {
        if (this.text != null) {
            this.owner.activity.showAlert(this.text);
        }
    }
}
