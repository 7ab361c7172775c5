/*
 * Dialog button handler that only dismisses the dialog. The dialog passed in must be an AppDialog,
 * or the cast fails.
 */
package org.symebex.android.ui;

import android.content.DialogInterface;

import org.symebex.android.ui.dialog.AppDialog;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	final AccountFragment owner;

	DismissClickListener(AccountFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (dialog != null)
		{
			((AppDialog) dialog).dismiss();
		}
	}
}
