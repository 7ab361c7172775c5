/*
 * Worker-thread body that calls SymeBexApplication.logout and posts 0 on success or 101 on failure
 * to the fragment's handler, where the UI is updated.
 */
package org.symebex.android.ui.profile;

import android.os.Message;

import org.symebex.android.logic.SymeBexApplication;

final class LogoutTask implements Runnable
{
    final LogoutConfirmListener logoutListener;
    
    LogoutTask(final LogoutConfirmListener logoutListener)
    {
        this.logoutListener = logoutListener;
    }

	@Override
	public final void run()
	{
		if(SymeBexApplication.logout())
        {
            // Code 0 is shared with DeleteAccountTask, so both successes end on the profile tab.
            final Message msg = logoutListener.fragment.handler.obtainMessage();
			msg.what = 0;

			logoutListener.fragment.handler.sendMessage(msg);
        } else {
			final Message msg = logoutListener.fragment.handler.obtainMessage();
			msg.what = 101;

			logoutListener.fragment.handler.sendMessage(msg);
		}
	}
}
