/*
 * Closes the logout confirmation when the user cancels, so LogoutTask is never started.
 */
package org.symebex.android.ui.profile;

import android.content.DialogInterface;

import org.symebex.android.ui.dialog.AppDialog;

final class LogoutCancelListener implements DialogInterface.OnClickListener
{
    final AccountInfoFragment fragment;
    
    LogoutCancelListener(final AccountInfoFragment fragment)
    {
        this.fragment = fragment;
    }

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		// A null dialog is ignored; otherwise it is cast to AppDialog and dismissed.
		if(dialog != null)
		{
		    ((AppDialog)dialog).dismiss();
		}
	}
}
