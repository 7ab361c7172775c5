/*
 * Confirm button of a VpnFragment dialog. It closes the dialog, starts the connect progress timer
 * and asks for VPN permission, the same steps VpnSwitchListener takes when the switch turns on.
 * The timer is stored in connectTimer so the switch-off path can cancel it.
 */
package org.symebex.android.ui;

import android.content.DialogInterface;

import java.util.Timer;

import org.symebex.android.ui.dialog.AppDialog;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final VpnFragment owner;

    ConfirmClickListener(VpnFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            ((AppDialog)dialog).dismiss();
            ConfirmProgressTask confirmProgressTask = new ConfirmProgressTask(this);
            this.owner.connectTimer = new Timer();
            this.owner.connectTimer.schedule(confirmProgressTask, 500L, 500L);
            this.owner.requestVpnPermission();
        }
    }
}
