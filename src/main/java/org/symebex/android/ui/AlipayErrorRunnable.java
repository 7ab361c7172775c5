/*
 * Runs on the UI thread when an Alipay order is refused or the request fails. It closes the
 * loading dialog and shows the message from AlipayPaymentRunnable in a dialog whose OK button has
 * no listener.
 */
package org.symebex.android.ui;

import android.app.Dialog;

import org.symebex.android.R;
import org.symebex.android.ui.dialog.DialogBuilder;

final class AlipayErrorRunnable implements Runnable {
    private final Dialog dialog;
    private final String message;
    final AlipayPaymentRunnable owner;

    AlipayErrorRunnable(AlipayPaymentRunnable owner, Dialog dialog, String message) {
        this.owner = owner;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public final void run() {
        this.dialog.dismiss();
        DialogBuilder builder = new DialogBuilder(this.owner.owner.getActivity());
        builder.setMessage(this.message);
        builder.setConfirmButton(R.string.ok, null);
        builder.create().show();
    }
}
