/*
 * Confirm handler that dismisses an AppDialog and then opens RegisterByEmailActivity from the
 * owning AccountFragment.
 */
package org.symebex.android.ui;

import android.content.DialogInterface;
import android.content.Intent;

import org.symebex.android.ui.dialog.AppDialog;
import org.symebex.android.ui.profile.RegisterByEmailActivity;

final class RegisterClickListener implements DialogInterface.OnClickListener
{
	final AccountFragment owner;

	RegisterClickListener(AccountFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (dialog != null)
		{
			((AppDialog) dialog).dismiss();

			// owner.getActivity() is the intent's context, so the fragment must still be attached
			// when the button is pressed.
			Intent intent = new Intent(owner.getActivity(), RegisterByEmailActivity.class);
			owner.startActivity(intent);
		}
	}
}
