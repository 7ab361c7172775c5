package org.symebex.android.ui;

import android.os.AsyncTask;

import org.symebex.android.logic.VpnManager;

/**
 * Runs a VpnManager refresh off the UI thread and shows the title-bar spinner from the start of
 * the task until it finishes.
 */
final class ProgressTask extends AsyncTask {
    final MainActivity activity;
    private ProgressTask(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
    }

    /**
     * The byte argument is ignored and only selects this package-visible constructor.
     */
    ProgressTask(MainActivity paramMainActivity, byte flag) {
        this(paramMainActivity);
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfParams) {
        return VpnManager.getInstance().refresh();
    }

    @Override
    protected final void onPostExecute(Object paramObject) {
        this.activity.setProgressBarIndeterminateVisibility(false);
    }

    @Override
    protected final void onPreExecute() {
        this.activity.setProgressBarIndeterminateVisibility(true);
    }
}
