package org.symebex.android.ui.profile;

import android.os.Message;

import org.symebex.android.logic.SymeBexApplication;
import org.symebex.android.api.ServerApi;

/**
 * Sends the address from the "email" extra again. It uses the same result fields as VerifyCodeTask
 * but posts what=1.
 */
final class ResendEmailTask implements Runnable {
	
	final ValidateEmailActivity activity;
	
	ResendEmailTask (ValidateEmailActivity activity){
		this.activity = activity;
	}

	
	@Override
	public void run(){
		String server_response = ServerApi.setAccountEmail(this.activity.getIntent().getStringExtra("email"),SymeBexApplication.getLocaleInfo().first);

		if (server_response ==null){
			activity.isVerified = true; 
			activity.verifyId = "";
			}
		else{
			if (server_response.startsWith("result:success")){
				activity.isVerified = false; 
				// Runs only after a success reply, still on this background thread.
				ValidateEmailActivity.submitEmail(this.activity);
				}
			else{
				activity.isVerified= true; 
				// Same reason parsing as VerifyCodeTask, e.g. "registered_by_other_account".
				activity.verifyId= server_response.replace("result:failed;reason:", "");
				}
			}

		Message msg=this.activity.handler .obtainMessage();
		msg.what=1;
		this.activity.handler .sendMessage(msg);
		
		
	}

}
