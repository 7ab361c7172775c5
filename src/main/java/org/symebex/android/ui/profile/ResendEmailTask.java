/*
 * Background job that asks the server to set the account email from the "email" intent extra. It
 * records success or the failure reason on the activity, then posts message 1 so the activity's
 * handler reacts on the UI thread.
 */
package org.symebex.android.ui.profile;

import android.os.Message;

import org.symebex.android.logic.SymeBexApplication;
import org.symebex.android.api.ServerApi;

final class ResendEmailTask implements Runnable {
	
	final ValidateEmailActivity activity;
	
	ResendEmailTask (ValidateEmailActivity activity){
		this.activity = activity;
	}

	
	@Override
	public void run(){
		String serverResponse = ServerApi.setAccountEmail(this.activity.getIntent().getStringExtra("email"),SymeBexApplication.getLocaleInfo().first);

		// A null reply means no answer, and the empty reason makes the handler show its generic
		// error dialog.
		if (serverResponse ==null){
			activity.failed = true; 
			activity.failureReason = "";
			}
		else{
			if (serverResponse.startsWith("result:success")){
				activity.failed = false; 
				// On success, submitEmail runs here on the worker thread, before the message is
				// posted.
				ValidateEmailActivity.submitEmail(this.activity);
				}
			else{
				activity.failed= true; 
				// Strips the prefix, so "result:failed;reason:registered_by_other_account" leaves
				// "registered_by_other_account".
				activity.failureReason= serverResponse.replace("result:failed;reason:", "");
				}
			}

		// The message is posted only after failed and failureReason are set, so the handler reads
		// final values.
		Message msg=this.activity.handler .obtainMessage();
		msg.what=1;
		this.activity.handler .sendMessage(msg);
		
		
	}

}
