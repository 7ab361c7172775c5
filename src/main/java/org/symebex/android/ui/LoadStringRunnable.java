/*
 * Shows the given text through showAlert on the owning PaymentConfirmRunnable's activity; a null
 * text shows nothing.
 */
package org.symebex.android.ui;

final class LoadStringRunnable implements Runnable {
    private final String text;
    final PaymentConfirmRunnable owner;

    LoadStringRunnable(PaymentConfirmRunnable owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        if (this.text != null) {
            this.owner.activity.showAlert(this.text);
        }
    }
}
