package org.symebex.android.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.symebex.android.R;
import org.symebex.android.utils.Logger;

/**
 * Runs on the looper of the thread that created it. what 0 opens MainActivity in a new task and
 * finishes the launch screen; what 1 shows the tips view.
 */
final class LaunchHandler extends Handler
{
	final LanchActivity activity;

	LaunchHandler(LanchActivity context)
	{
		activity = context;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == 0)
		{
			Logger.info("LanchActivity", msg.what + "");
			Intent intent = new Intent(activity, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			activity.finish();
		}
		else if (msg.what == 1)
		{
			activity.findViewById(R.id.tips).setVisibility(View.VISIBLE);
		}
		super.handleMessage(msg);
	}
}
