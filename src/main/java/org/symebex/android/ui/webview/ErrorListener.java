package org.symebex.android.ui.webview;

/**
 * Told by ProgressWebView when a page fails to load.
 */
public interface ErrorListener {
    void onLoadFailed();
}
