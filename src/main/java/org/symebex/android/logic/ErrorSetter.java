/*
 * Handler task that stores a new error and returns, as a Boolean, whether it differed, so
 * listeners hear only of real changes.
 */
package org.symebex.android.logic;

import java.util.concurrent.Callable;

final class ErrorSetter implements Callable {
    final VpnStateService service;
    private final VpnError newError;

    ErrorSetter(final VpnStateService service, final VpnError newError) {
        this.service = service;
        this.newError = newError;
    }

    public final Object call() {
        boolean changed = false;
        if (this.service.error != this.newError) {
            this.service.error = this.newError;
            changed = true;
        }
        return changed;
    }
}
