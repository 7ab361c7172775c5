/*
 * Adds a horizontal ProgressBar as a child view and drives it from the chrome client's progress
 * callback, while the view client forwards load errors to whatever listener is set at that moment.
 */
package org.symebex.android.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar on top while a page loads. A page that fails to load is
 * reported to the ErrorListener.
 */
public final class ProgressWebView extends WebView {
    private final ProgressBar progressBar;
    private ErrorListener listener;

    public ProgressWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Eight pixels high at position 0,0 of the WebView's absolute layout, spanning the full
        // width.
        addView(this.progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden at 100 and shown again on the next lower progress, so each new load
                // brings the bar back.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                // The field is read when the error arrives, so errors before setListener are
                // dropped.
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }
        });
    }

    public void setListener(final ErrorListener listener) {
        this.listener = listener;
    }
}
