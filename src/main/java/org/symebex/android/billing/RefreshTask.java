/*
 * Fires on each tick of the refresh timer and reruns billing setup on the singleton from
 * getInstance rather than on its stored manager.
 */
package org.symebex.android.billing;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {

    final IabManager manager;

    RefreshTask(IabManager iabManager) {
        this.manager = iabManager;
    }

    @Override
    public final void run() {
        IabManager.getInstance().setUp();
    }
}
