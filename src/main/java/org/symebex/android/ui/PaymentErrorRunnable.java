package org.symebex.android.ui;

import android.app.Dialog;

import org.symebex.android.R;
import org.symebex.android.ui.dialog.DialogBuilder;

/**
 * Final UI-thread step of a refused or failed purchase check. It closes the loading dialog and
 * shows the message with an OK button, and the message may be null.
 */
final class PaymentErrorRunnable implements Runnable {
    final PaymentCheckRunnable owner;
    private final Dialog dialog;
    private final String message;

    PaymentErrorRunnable(PaymentCheckRunnable paramPaymentCheckRunnable, Dialog paramDialog, String paramString) {
        this.owner = paramPaymentCheckRunnable;
        this.dialog = paramDialog;
        this.message = paramString;
    }

    @Override
    public final void run() {
        this.dialog.dismiss();
        DialogBuilder localDialogBuilder = new DialogBuilder(this.owner.owner.getActivity());
        localDialogBuilder.setMessage(this.message);
        localDialogBuilder.setConfirmButton(R.string.ok, null);
        localDialogBuilder.create().show();
    }
}
