package org.symebex.android.ui;

import org.symebex.android.api.ServerApi;

/**
 * Calls ServerApi.queryBalance on whatever thread runs it. The result is not used here.
 */
final class RefreshRunnable implements Runnable {
    final VpnFragment owner;
    RefreshRunnable(VpnFragment paramVpnFragment) {
        this.owner = paramVpnFragment;
    }

    @Override
    public final void run() {
        ServerApi.queryBalance();
    }
}
