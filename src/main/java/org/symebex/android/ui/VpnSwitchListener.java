/*
 * Reacts to the VPN switch in VpnFragment. Turning it on with a stored balance of zero or less
 * shows a dialog with DataTipsOkListener and DataTipsCancelListener as its buttons, and flips the
 * switch back off. With a positive balance it starts the progress timer and requests VPN
 * permission. Turning it off disconnects through the bound service and resets the timer, text
 * colors and progress.
 */
package org.symebex.android.ui;

import android.graphics.Color;
import android.view.WindowManager;

import java.util.Timer;

import org.symebex.android.R;
import org.symebex.android.ui.dialog.AppDialog;
import org.symebex.android.ui.dialog.DialogBuilder;
import org.symebex.android.ui.switchbutton.SwitchButtonListener;
import org.symebex.android.utils.AppPrefs;

final class VpnSwitchListener implements SwitchButtonListener {
    final VpnFragment owner;

    VpnSwitchListener(VpnFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(boolean checked) {
        if (checked) {
            // The stored balance is parsed as a number: "0" shows the dialog and "12.5" connects,
            // while non-numeric text throws.
            if (Double.valueOf(AppPrefs.loadBalance()) <= 0.0D) {
                AppDialog dialog = new DialogBuilder(this.owner.getActivity()).setTitle(R.string.datatips).setMessage(R.string.datatipstext).setConfirmButton(R.string.datatipsok, new DataTipsOkListener(this)).setCancelButton(R.string.datatipscancel, new DataTipsCancelListener(this)).create();
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.show();
                this.owner.vpnSwitch.setOff();
            } else {
                ProgressTimerTask timerTask = new ProgressTimerTask(this);
                this.owner.connectTimer = new Timer();
                this.owner.connectTimer.schedule(timerTask, 500, 500);
                this.owner.requestVpnPermission();
            }
        } else if (this.owner.vpnStateService != null) {
            this.owner.vpnStateService.disconnect();
            if (this.owner.connectTimer != null) {
                this.owner.connectTimer.cancel();
            }
            this.owner.connectedText.setTextColor(Color.parseColor("#00b02f"));
            this.owner.disconnectedText.setTextColor(Color.parseColor("#b8b1b1"));
            this.owner.panelView.setProgress(0);
        }
    }
}
