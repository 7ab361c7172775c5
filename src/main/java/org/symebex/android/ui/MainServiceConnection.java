/*
 * Keeps MainActivity.vpnService pointing at the bound service while the connection is up and sets
 * it to null when the connection drops, so readers must allow for null.
 */
package org.symebex.android.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.symebex.android.logic.LocalBinder;

final class MainServiceConnection implements ServiceConnection
{
	final MainActivity activity;

	MainServiceConnection(MainActivity mainActivity)
	{
		activity = mainActivity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		// The binder must be a LocalBinder; any other binder fails the cast.
		activity.vpnService = ((LocalBinder) service).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		activity.vpnService = null;
	}
}
