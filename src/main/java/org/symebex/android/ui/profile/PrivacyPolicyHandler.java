/*
 * Handles load-failure messages for PrivacyPolicyActivity; codes other than 1 are ignored.
 */
package org.symebex.android.ui.profile;

import android.os.Handler;
import android.os.Message;

final class PrivacyPolicyHandler extends Handler {
	
	final PrivacyPolicyActivity activity;
	
	PrivacyPolicyHandler(final PrivacyPolicyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		if (msg.what == 1) {
			// The font size is raised before loading, so the plain error string shows at that
			// size.
			activity.webView.getSettings().setDefaultFontSize(60);

			activity.webView.loadData("Loading Error!", "text/html", "utf-8");
		}
	}
}
