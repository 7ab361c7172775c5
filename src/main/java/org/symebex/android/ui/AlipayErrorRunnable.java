package org.symebex.android.ui;

import android.app.Dialog;

import org.symebex.android.R;
import org.symebex.android.ui.dialog.DialogBuilder;

/**
 * UI-thread end of a failed order creation. It closes the loading dialog and shows the message,
 * which is never null here.
 */
final class AlipayErrorRunnable implements Runnable {
    private final Dialog dialog;
    private final String message;
    final AlipayPaymentRunnable owner;

    AlipayErrorRunnable(AlipayPaymentRunnable paramAlipayPaymentRunnable, Dialog paramDialog, String paramString) {
        this.owner = paramAlipayPaymentRunnable;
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
