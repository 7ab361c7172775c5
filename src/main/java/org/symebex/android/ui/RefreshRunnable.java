/*
 * Asks ServerApi to query the balance on whatever thread runs it; the result is not used here.
 */
package org.symebex.android.ui;

import org.symebex.android.api.ServerApi;

final class RefreshRunnable implements Runnable {
    final VpnFragment owner;
    RefreshRunnable(VpnFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ServerApi.queryBalance();
    }
}
