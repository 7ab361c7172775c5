/*
 * Shows the privacy policy page in a ProgressWebView, built the same way as HintMsgActivity but
 * with a fixed address. Failures reported to onLoadFailed become message 1 for
 * PrivacyPolicyHandler, which replaces the page with error text. Downloads go to
 * PrivacyPolicyDownloadListener, and the back view finishes the activity.
 */
package org.symebex.android.ui.profile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.widget.TextView;

import org.symebex.android.R;
import org.symebex.android.ui.webview.ErrorListener;
import org.symebex.android.ui.webview.ProgressWebView;

public class PrivacyPolicyActivity extends Activity implements ErrorListener {
	
	protected Handler handler = new PrivacyPolicyHandler(this);
	
	ProgressWebView webView;
	
	@Override
	public final void onLoadFailed() {
		// Posting the failure keeps the web view change on the handler's thread, whatever thread
		// reports it.
		final Message m = handler.obtainMessage();
		m.what = 1;
		handler.sendMessage(m);
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policay_layout);
		
		webView = (ProgressWebView) findViewById(R.id.webview);
		
		final TextView back = (TextView) findViewById(R.id.btn_back);
		back.setOnClickListener(new PrivacyPolicyBackListener(this));
		
		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
		webView.setListener(this);
		webView.setDownloadListener(new PrivacyPolicyDownloadListener(this));
		
	}
	
    @Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loaded on every resume, so coming back to the screen retries a page that failed before.
		webView.loadUrl("http://www.app-site.example/privacy");
	}
}
