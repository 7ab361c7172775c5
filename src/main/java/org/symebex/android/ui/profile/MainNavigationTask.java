/*
 * Started on a new thread by RegisterByEmailHandler. It only posts message 1 to
 * RegisterByEmailActivity's handler, which opens MainActivity and dismisses the progress dialog.
 */
package org.symebex.android.ui.profile;

import android.os.Message;

final class MainNavigationTask implements Runnable
{
    final RegisterByEmailHandler handler;
    
    MainNavigationTask(final RegisterByEmailHandler handler)
    {
        this.handler = handler;
    }
    
    @Override
    public final void run()
    {
        final Message msg = handler.activity.handler.obtainMessage();
        msg.what = 1; // navigate to Main

        handler.activity.handler.sendMessage(msg);
    }   
}
