/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package org.symebex.android.ui.profile;

import android.content.DialogInterface;

import org.symebex.android.ui.dialog.AppDialog;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final RegisterByEmailActivity activity;
	
	CancelClickListener (RegisterByEmailActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// A null dialog is ignored; any other dialog is cast to AppDialog, so it must be one.
		if (dialogInterface != null){
			AppDialog dialog = (AppDialog)dialogInterface;
			dialog.dismiss();}
		
		
	}

}
