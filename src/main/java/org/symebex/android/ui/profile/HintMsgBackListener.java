/*
 * Closes HintMsgActivity when its back view is tapped.
 */
package org.symebex.android.ui.profile;

import android.view.View;

final class HintMsgBackListener implements View.OnClickListener {
	
	final HintMsgActivity activity;
	
	HintMsgBackListener(final HintMsgActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		activity.finish();
	}
}
