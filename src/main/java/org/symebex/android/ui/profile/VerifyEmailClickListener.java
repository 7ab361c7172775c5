/*
 * Confirm-button handler for a RegisterByEmailActivity dialog. It closes the dialog, shows a
 * progress dialog naming the entered email, and starts a thread that sends that address to the
 * server.
 */
package org.symebex.android.ui.profile;

import android.content.DialogInterface;

import org.symebex.android.R;
import org.symebex.android.ui.dialog.AppDialog;
import org.symebex.android.ui.dialog.DialogFactory;

final class VerifyEmailClickListener implements DialogInterface.OnClickListener {
	final RegisterByEmailActivity activity;
	
	VerifyEmailClickListener (RegisterByEmailActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		if (dialogInterface != null){
			AppDialog dialog = (AppDialog)dialogInterface;
			dialog.dismiss();
			// The message is the verifying string, a space, then the typed email. It is stored on
			// the activity, not kept in a local variable.
			this.activity.progressDialog = DialogFactory.createProgressDialog(this.activity, activity.getString(R.string.verifying) + " " + this.activity.emailField.getText().toString());
			this.activity.progressDialog .show();
			// The task reaches the activity through this listener's activity field.
			new Thread(new VerifyEmailTask (this)).start();		
		}
	
	}
	
	
	
}
