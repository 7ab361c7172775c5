/*
 * Calls ServerApi.checkIn and reports the outcome to the AccountFragment's handler. A null or
 * empty reply sends what 0; any other reply sends what 101 with the reply string as obj.
 */
package org.symebex.android.ui;

import android.os.Message;

import org.symebex.android.api.ServerApi;

final class FetchMessageRunnable implements Runnable
{
	final AccountFragment owner;

	FetchMessageRunnable(AccountFragment accountFragment)
	{
		owner = accountFragment;
	}

	@Override
	public void run()
	{

		String result = ServerApi.checkIn();
		if (result == null || "".equals(result))
		{
			Message msg = owner.handler.obtainMessage();
			msg.what = 0;
			owner.handler.sendMessage(msg);
		}
		else
		{
			Message msg = owner.handler.obtainMessage();
			msg.what = 101;
			msg.obj = result;
			owner.handler.sendMessage(msg);
		}
	}
}
