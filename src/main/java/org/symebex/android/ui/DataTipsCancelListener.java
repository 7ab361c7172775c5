/*
 * Cancel button of the low-balance dialog from VpnSwitchListener. It only dismisses the dialog;
 * the switch stays off because VpnSwitchListener has already turned it off.
 */
package org.symebex.android.ui;

import android.content.DialogInterface;

import org.symebex.android.ui.dialog.AppDialog;

final class DataTipsCancelListener implements DialogInterface.OnClickListener {
    final VpnSwitchListener owner;

    DataTipsCancelListener(VpnSwitchListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            ((AppDialog) dialog).dismiss();
        }
    }
}
