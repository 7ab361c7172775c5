/*
 * Drives MyChronometer's one-second loop: each message refreshes the text, notifies the tick
 * listener and queues the next what-2 message, for as long as the chronometer is dispatched.
 */
package org.symebex.android.ui.view;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

final class TickHandler extends Handler
{
    final MyChronometer chronometer;

    TickHandler(MyChronometer chronometer)
    {
        this.chronometer = chronometer;
    }
    @Override
    public final void handleMessage(Message msg)
    {
        // Once dispatched is false no new message is sent, so the chain ends.
        if (chronometer.dispatched == true)
        {
            //更新时间
            chronometer.updateText(SystemClock.elapsedRealtime());
            //处理计数
            chronometer.dispatchTick();
            //继续发消息
            sendMessageDelayed(Message.obtain(this, 2), 1000L);
        }
    }
}
