/*
 * Confirm handler for the deleted-account dialog built in AccountResultRunnable. It dismisses the
 * dialog and then switches MainActivity to tab 2.
 */
package org.symebex.android.ui;

import android.content.DialogInterface;

import org.symebex.android.ui.dialog.AppDialog;

final class LogoutClickListener implements DialogInterface.OnClickListener
{
	final AccountResultRunnable parent;

	LogoutClickListener(AccountResultRunnable parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{

		if (dialog != null)
		{
			((AppDialog) dialog).dismiss();
			parent.parent.activity.selectTab(2);
		}
	}
}
