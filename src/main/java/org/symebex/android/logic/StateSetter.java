/*
 * Handler task that replaces the connection state and returns true only when the new state
 * differs, so repeats skip the listeners.
 */
package org.symebex.android.logic;

import java.util.concurrent.Callable;

final class StateSetter implements Callable {
    private final VpnState newState;
    final VpnStateService service;

    StateSetter(final VpnStateService service, final VpnState newState) {
        this.service = service;
        this.newState = newState;
    }

    public final Object call() {
        boolean changed = false;
        if (this.service.state != this.newState) {
            this.service.state = this.newState;
            changed = true;
        }
        return changed;
    }
}
