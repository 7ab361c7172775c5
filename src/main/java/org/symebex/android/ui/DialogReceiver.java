package org.symebex.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the "message" of an IMCLIENT_BROADCAST_ACTION_SHOW_DIALOG broadcast (sent by IabManager)
 * as an alert on MainActivity.
 */
final class DialogReceiver extends BroadcastReceiver {
    final MainActivity activity;

    DialogReceiver(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        this.activity.showAlert(intent.getStringExtra("message"));
    }
}
