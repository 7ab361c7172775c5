package org.symebex.android.ui;

import android.os.Message;

import java.util.TimerTask;

/**
 * Same tick as ProgressTimerTask, reached through ConfirmClickListener.
 */
final class ConfirmProgressTask extends TimerTask {
    final ConfirmClickListener owner;

    ConfirmProgressTask(ConfirmClickListener paramConfirmClickListener) {
        this.owner = paramConfirmClickListener;
    }

    @Override
    public final void run() {
        // Below 60 it adds 10 and posts message 102. At 60 or more the tick is a no-op.
        if (this.owner.owner.connectSeconds < 60) {
            this.owner.owner.connectSeconds += 10;
            Message localMessage = new Message();
            localMessage.what = 102;
            localMessage.obj = this.owner.owner.connectSeconds;
            this.owner.owner.handler.sendMessage(localMessage);
        }
    }
}
