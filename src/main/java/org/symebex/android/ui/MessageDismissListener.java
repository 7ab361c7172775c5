/*
 * Cancel handler for MainMessageHandler's message dialog. It dismisses the AppDialog and opens
 * nothing.
 */
package org.symebex.android.ui;

import android.content.DialogInterface;

import org.symebex.android.ui.dialog.AppDialog;

final class MessageDismissListener implements DialogInterface.OnClickListener
{
	final MainMessageHandler handler;

	MessageDismissListener(MainMessageHandler handler)
	{
		this.handler = handler;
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
