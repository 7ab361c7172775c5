/*
 * Confirm button of the low-balance dialog. It dismisses the dialog and switches MainActivity to
 * tab 1; the cast requires the fragment's host activity to be a MainActivity.
 */
package org.symebex.android.ui;

import android.content.DialogInterface;

import org.symebex.android.ui.dialog.AppDialog;

final class DataTipsOkListener implements DialogInterface.OnClickListener {
    final VpnSwitchListener owner;

    DataTipsOkListener(VpnSwitchListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            ((AppDialog) dialog).dismiss();
            ((MainActivity) this.owner.owner.getActivity()).selectTab(1);
        }
    }
}
