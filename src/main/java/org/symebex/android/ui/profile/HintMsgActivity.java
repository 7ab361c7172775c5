/*
 * Shows the web page named by the "link" intent extra in a ProgressWebView with JavaScript and
 * zoom enabled. Load failures arrive at onLoadFailed, which posts message 1 to HintMsgHandler so
 * the error text is loaded through the handler. Downloads go to HintMsgDownloadListener, and the
 * back view finishes the activity.
 */
package org.symebex.android.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.widget.TextView;

import org.symebex.android.R;
import org.symebex.android.ui.webview.ErrorListener;
import org.symebex.android.ui.webview.ProgressWebView;

public class HintMsgActivity extends Activity implements ErrorListener {
	
	protected Handler handler = new HintMsgHandler(this);
	
	ProgressWebView webView;
	String link;
	
	@Override
	public final void onLoadFailed() {
		// The failure is passed as a message instead of changing webView here, so the replacement
		// content is loaded on the handler's thread whatever thread reports the failure.
		final Message m = handler.obtainMessage();
		m.what = 1;
		handler.sendMessage(m);
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hint_msg_layout);
		webView = (ProgressWebView) findViewById(R.id.webview);
		final Intent intent = getIntent();
		link = intent.getStringExtra("link");
		
		final TextView back = (TextView) findViewById(R.id.btn_back);
		back.setOnClickListener(new HintMsgBackListener(this));
		
		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		// A wide viewport combined with overview mode lays the page out at its full width and
		// zooms out to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
		webView.setListener(this);
		webView.setDownloadListener(new HintMsgDownloadListener(this));
		
	}
	
    @Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume reloads the link each time the activity returns to the foreground,
		// which replaces an error page shown earlier.
		webView.loadUrl(link);
	}
    
	
}
