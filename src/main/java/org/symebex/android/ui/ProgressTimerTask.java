/*
 * Timer task started by VpnSwitchListener when the switch turns on. Like ConfirmProgressTask, it
 * adds 10 to connectSeconds each tick until the value reaches 60, and sends each value as a
 * what-102 message for MessageHandler to show.
 */
package org.symebex.android.ui;

import android.os.Message;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
    final VpnSwitchListener owner;

    ProgressTimerTask(VpnSwitchListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.owner.connectSeconds < 60) {
            this.owner.owner.connectSeconds = (10 + this.owner.owner.connectSeconds);
            Message progressMessage = new Message();
            progressMessage.what = 102;
            progressMessage.obj = this.owner.owner.connectSeconds;
            this.owner.owner.handler.sendMessage(progressMessage);
        }
    }
}
