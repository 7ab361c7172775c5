/*
 * Runs on the UI thread and turns the outcome that worker tasks leave in the activity's failed and
 * failureReason fields into dialogs or navigation. Message 0 follows a code check: a failure shows
 * a dialog chosen by reason, success calls beginInitialization, and validatingDialog is dismissed
 * either way. Message 1, which the resend task posts, shows a dialog and dismisses initDialog on
 * failure, and navigates to the main screen on success.
 */
package org.symebex.android.ui.profile;

import android.os.Handler;
import android.os.Message;

import org.symebex.android.R;
import org.symebex.android.ui.dialog.AppDialog;
import org.symebex.android.ui.dialog.DialogBuilder;

final class ValidateHandler extends Handler {
	
	final ValidateEmailActivity activity; 
	
	
	ValidateHandler (ValidateEmailActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message message)
	{
		// what 0 carries the result of VerifyCodeTask.
		if (message.what==0)
		{
			// An empty reason means the server gave no reply, and it gets the generic Error dialog.
			if (activity.failed==true)
			{
				// The tasks shown set failureReason whenever they set failed to true, so it is
				// non-null here.
				if (activity.failureReason.equals("")) 
				{

					DialogBuilder builder = new DialogBuilder(activity);
					AppDialog dialog = builder.setMessage(R.string.Error).setConfirmButton(R.string.ok, null).create();
					dialog.show();
				}
				else if (activity.failureReason.equals("max_attempts"))
				{

					DialogBuilder builder = new DialogBuilder(activity);
					AppDialog dialog = builder.setMessage(R.string.TooManyAttempts).setConfirmButton(R.string.ok, null).create();
					dialog.show();
				}		
				else if (activity.failureReason.equals("code_error"))
				{

					DialogBuilder builder = new DialogBuilder(activity);
					AppDialog dialog = builder.setMessage(R.string.Codeerror).setConfirmButton(R.string.ok, null).create();
					dialog.show();
				}
				else if (activity.failureReason.equals("registered_by_other_account"))
				{//reason:registered_by_other_account
					DialogBuilder builder = new DialogBuilder(activity);
					AppDialog dialog = builder.setMessage(R.string.emailalreadyresisterred).setConfirmButton(R.string.ok, null).create();
					dialog.show();						
				}

				
				else{
					// Any reason not matched above, such as an unknown server code, gets the
					// ServerError text.
					DialogBuilder builder = new DialogBuilder(activity);
					AppDialog dialog = builder.setMessage(R.string.ServerError).setConfirmButton(R.string.ok, null).create();
					dialog.show();													
				}			
			}
			else
			{
				ValidateEmailActivity.beginInitialization(activity);
			}
			// Runs after either branch, so the progress dialog closes whether the check passed or
			// failed.
			activity.validatingDialog.dismiss();
		}
		else if(message.what==1)
		{
			// Unlike message 0, max_attempts and code_error have no dialog of their own here and
			// fall through to ServerError.
			if (activity.failed==true)
			{
				if (activity.failureReason.equals("")) 
				{

					DialogBuilder builder = new DialogBuilder(activity);
					AppDialog dialog = builder.setMessage(R.string.Error).setConfirmButton(R.string.ok, null).create();
					dialog.show();
				}
				else if(activity.failureReason.equals("registered_by_other_account"))
				{//reason:registered_by_other_account
					DialogBuilder builder = new DialogBuilder(activity);
					AppDialog dialog = builder.setMessage(R.string.emailalreadyresisterred).setConfirmButton(R.string.ok, null).create();
					dialog.show();						
				}

				
				else{
					DialogBuilder builder = new DialogBuilder(activity);
					AppDialog dialog = builder.setMessage(R.string.ServerError).setConfirmButton(R.string.ok, null).create();
					dialog.show();													
				}		

				// initDialog is dismissed only on failure; the success branch leaves it as it is.
				activity.initDialog.dismiss();
			}
			
			else{
				activity.navigateToMain();
			}				
		}
		
		// The base Handler still receives every message after both branches.
		super.handleMessage(message);
	}

}
