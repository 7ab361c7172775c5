/*
 * Timer task scheduled every 500 ms by ConfirmClickListener. Each tick adds 10 to the fragment's
 * connectSeconds and sends the value as a what-102 message, which MessageHandler shows as panel
 * progress.
 */
package org.symebex.android.ui;

import android.os.Message;

import java.util.TimerTask;

final class ConfirmProgressTask extends TimerTask {
    final ConfirmClickListener owner;

    ConfirmProgressTask(ConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Starting from 0, this sends 10, 20 and so on up to 60 over about three seconds; later
        // ticks do nothing until the timer is cancelled.
        if (this.owner.owner.connectSeconds < 60) {
            this.owner.owner.connectSeconds += 10;
            Message progressMessage = new Message();
            progressMessage.what = 102;
            progressMessage.obj = this.owner.owner.connectSeconds;
            this.owner.owner.handler.sendMessage(progressMessage);
        }
    }
}
