/*
 * Worker job that sends the locale and the typed email to the server, stores the raw reply on the
 * activity as serverResponse (null included), and posts message 0 to the activity's handler.
 */
package org.symebex.android.ui.profile;

import android.os.Message;

import org.symebex.android.logic.SymeBexApplication;
import org.symebex.android.model.Pair;
import org.symebex.android.api.ServerApi;

final class VerifyEmailTask implements Runnable {
	final VerifyEmailClickListener parent;
	
	VerifyEmailTask (VerifyEmailClickListener parent){
		this.parent = parent;
	}
	@Override
	public void run() {
		Pair locale=SymeBexApplication.getLocaleInfo();
		this.parent.activity.serverResponse= ServerApi.requestVerifyEmail(locale.first, this.parent.activity.emailField.getText().toString());
		// The message is obtained after serverResponse is assigned, so the handler sees the reply.
		Message msg = this.parent.activity.handler .obtainMessage();
		msg.what=0;
		
		this.parent.activity.handler .sendMessage(msg);

		
	}

}
