package org.symebex.android.ui;

import android.os.Message;

import org.symebex.android.api.ServerApi;

final class LaunchCheckRunnable implements Runnable
{
	final LanchActivity activity;

	LaunchCheckRunnable(LanchActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Retries createRoverAccount one second apart until it returns "success". Starting from
	 * retryCount 0, at most 11 calls are made. The count lives on the activity and run() sets it
	 * back to 0, so each check gets all its calls.
	 */
	private String checkLoginRetry()
	{
		activity.retryCount++;
		String result = ServerApi.createRoverAccount();
		if (activity.retryCount <= 10)
		{
			if (result.equals("success"))
			{
			}
			else
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				result = checkLoginRetry();
			}
		}
		return result;
	}

	@Override
	public void run()
	{

		activity.retryCount = 0;
		String result = checkLoginRetry();
		if (result.equals("success"))
		{
			Message msg = activity.handler.obtainMessage();
			msg.what = 0;
			activity.handler.sendMessage(msg);
		}
		else
		{
			Message msg = activity.handler.obtainMessage();
			msg.what = 1;
			activity.handler.sendMessage(msg);
		}
	}
}
