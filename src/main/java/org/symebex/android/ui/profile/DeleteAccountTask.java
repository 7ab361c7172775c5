/*
 * Runs on a worker thread started by DeleteSecondConfirmListener. It calls
 * SymeBexApplication.deleteAccount away from the UI thread and posts the outcome to the fragment's
 * handler: 0 on success, 102 on failure.
 */
package org.symebex.android.ui.profile;

import android.os.Message;

import org.symebex.android.logic.SymeBexApplication;

final class DeleteAccountTask implements Runnable
{
    final DeleteSecondConfirmListener confirmListener;
            
    DeleteAccountTask(final DeleteSecondConfirmListener confirmListener)
    {
        this.confirmListener = confirmListener;
    }

    @Override
    public final void run()
    {
        if(SymeBexApplication.deleteAccount())
        {
            // The fragment is reached through the listener chain. obtainMessage takes a pooled
            // Message already targeted at that handler.
            final Message msg = confirmListener.deleteListener.fragment.handler.obtainMessage();
            msg.what = 0;

            confirmListener.deleteListener.fragment.handler.sendMessage(msg);
        } else {
            final Message msg = confirmListener.deleteListener.fragment.handler.obtainMessage();
            msg.what = 102;

            confirmListener.deleteListener.fragment.handler.sendMessage(msg);
        }
    }
}
