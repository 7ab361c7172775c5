/*
 * After the user confirms logout, replaces the confirmation with a progress dialog and runs
 * LogoutTask on a new thread.
 */
package org.symebex.android.ui.profile;

import android.content.DialogInterface;

import org.symebex.android.R;
import org.symebex.android.ui.dialog.AppDialog;
import org.symebex.android.ui.dialog.DialogFactory;

final class LogoutConfirmListener implements DialogInterface.OnClickListener
{
    final AccountInfoFragment fragment;
    
    LogoutConfirmListener(final AccountInfoFragment fragment)
    {
        this.fragment = fragment;
    }

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
	    if (dialog != null)
	    {
	        ((AppDialog)dialog).dismiss();
            // Assigned to the fragment before the thread starts, since AccountInfoHandler
            // dismisses this dialog for both the success code and the failure code.
            fragment.progressDialog = DialogFactory.createProgressDialog(fragment.getActivity(), fragment.getString(R.string.logouting));
			fragment.progressDialog.show();
			
			new Thread(new LogoutTask(this)).start();
	    }
	}
}
