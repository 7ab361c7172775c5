/*
 * Refreshes the VpnManager in the background while MainActivity shows its indeterminate progress
 * indicator. The indicator is turned on in onPreExecute and off in onPostExecute, both on the UI
 * thread; the refresh result is ignored.
 */
package org.symebex.android.ui;

import android.os.AsyncTask;

import org.symebex.android.logic.VpnManager;

final class ProgressTask extends AsyncTask {
    final MainActivity activity;
    ProgressTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return VpnManager.getInstance().refresh();
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.activity.setProgressBarIndeterminateVisibility(false);
    }

    @Override
    protected final void onPreExecute() {
        this.activity.setProgressBarIndeterminateVisibility(true);
    }
}
