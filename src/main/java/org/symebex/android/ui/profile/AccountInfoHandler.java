/*
 * Turns result codes from the logout and delete worker threads into UI changes on the thread whose
 * Looper it was bound to. Code 0 switches MainActivity to the profile tab, 101 and 102 show
 * different error toasts, and all three dismiss the fragment's progress dialog.
 */
package org.symebex.android.ui.profile;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.symebex.android.R;
import org.symebex.android.ui.MainActivity;

final class AccountInfoHandler extends Handler {
	
	final AccountInfoFragment fragment;
	
	AccountInfoHandler(final AccountInfoFragment fragment) {
		
		this.fragment = fragment;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		
		// progressDialog is used without a null check, so a confirm listener must have set it
		// before the worker sent the message.
		if (msg.what == 0) {

			((MainActivity) fragment.getActivity()).showProfileTab();
			fragment.progressDialog.dismiss();
		} else if (msg.what == 101) {
			
			fragment.progressDialog.dismiss();
			Toast.makeText(fragment.getActivity(), R.string.logouterror, Toast.LENGTH_SHORT).show();
		} else if (msg.what == 102) {
			
			fragment.progressDialog.dismiss();
			Toast.makeText(fragment.getActivity(), R.string.trylater, Toast.LENGTH_SHORT).show();
		}
		
		super.handleMessage(msg);
	}
}
