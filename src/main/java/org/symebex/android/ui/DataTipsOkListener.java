package org.symebex.android.ui;

import android.content.DialogInterface;

import org.symebex.android.ui.dialog.AppDialog;

/**
 * Confirm button of the zero-balance dialog. It closes the dialog and switches the activity to tab
 * 1.
 */
final class DataTipsOkListener implements DialogInterface.OnClickListener {
    final VpnSwitchListener owner;

    DataTipsOkListener(VpnSwitchListener paramVpnSwitchListener) {
        this.owner = paramVpnSwitchListener;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The casts require an AppDialog and a MainActivity host.
        if (paramDialogInterface != null) {
            ((AppDialog) paramDialogInterface).dismiss();
            ((MainActivity) this.owner.owner.getActivity()).selectTab(1);
        }
    }
}
