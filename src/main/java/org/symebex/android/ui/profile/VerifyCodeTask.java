/*
 * Worker side of the code check: it sends the verify id, the typed code and the first part of the
 * locale info to the server, then hands the parsed result to ValidateHandler's what=0 branch.
 */
package org.symebex.android.ui.profile;

import android.os.Message;

import org.symebex.android.logic.SymeBexApplication;
import org.symebex.android.model.Pair;
import org.symebex.android.api.ServerApi;

/**
 * Checks the code typed in passwordField against the "verifyid" intent extra. It leaves the
 * outcome in failed and failureReason, then posts what=0.
 */
final class VerifyCodeTask implements Runnable {
	
	final ValidateEmailActivity activity;
	
	VerifyCodeTask (ValidateEmailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run(){
		
		String verifyId=this.activity.getIntent().getStringExtra("verifyid");
		Pair locale=SymeBexApplication.getLocaleInfo();
		String serverResponse = ServerApi.validateActivationCode(verifyId, this.activity.passwordField.getText().toString(), locale.first);
		// A null reply means no answer, and the empty reason leads to the generic error dialog.
		if (serverResponse==null){
			activity.failed = true; 
			activity.failureReason = "";
			}
		else{
				if (serverResponse.startsWith("result:success")){
					// failureReason is left unchanged on success; the handler reads it only when
					// failed is true.
					activity.failed = false; 
					}
				else{
					activity.failed=true;
					// Leaves just the reason code, for example "code_error" or "max_attempts".
					activity.failureReason  = serverResponse.replace("result:failed;reason:", "");
					}
			}
		Message msg=this.activity.handler .obtainMessage();
		msg.what=0;
		this.activity.handler .sendMessage(msg);

	}

}
