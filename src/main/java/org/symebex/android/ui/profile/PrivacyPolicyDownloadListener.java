/*
 * Forwards downloads from the privacy policy web view to another app through an ACTION_VIEW
 * intent.
 */
package org.symebex.android.ui.profile;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

final class PrivacyPolicyDownloadListener implements DownloadListener {
	
	final PrivacyPolicyActivity activity;
	
	PrivacyPolicyDownloadListener(final PrivacyPolicyActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
		if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
