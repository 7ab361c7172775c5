package org.symebex.android.ui;

import org.symebex.android.json.model.types.JsonObject;
import org.symebex.android.logic.SymeBexApplication;
import org.symebex.android.model.Pair;
import org.symebex.android.api.ServerApi;
import org.symebex.android.utils.AppPrefs;

final class AccountCheckRunnable implements Runnable
{
	final MainActivity activity;

	AccountCheckRunnable(MainActivity mainActivity)
	{
		activity = mainActivity;
	}

	@Override
	public void run()
	{

		Pair pair = SymeBexApplication.getLocaleInfo();
		String info = AppPrefs.loadUserInfo(activity);
		// Skipped when no user info is saved or less than ten minutes (600000 ms) have passed
		// since the last check. lastAccountCheckTime is set before the request, so a failed request also
		// waits ten minutes.
		if (info == null || info.equals("") || (System.currentTimeMillis() - MainActivity.lastAccountCheckTime) < 1000 * 60 * 10)
		{
		}
		else
		{
			MainActivity.lastAccountCheckTime = System.currentTimeMillis();
			final JsonObject result = ServerApi.fetchHandshakeConfig(pair.first, pair.second);
			activity.runOnUiThread(new AccountResultRunnable(this, result));
		}
	}
}
