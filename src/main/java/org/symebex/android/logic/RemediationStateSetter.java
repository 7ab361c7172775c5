/*
 * Sets the service's remediation state and returns whether it changed.
 */
package org.symebex.android.logic;

import java.util.concurrent.Callable;

import org.symebex.android.logic.imc.RemediationAction;

final class RemediationStateSetter implements Callable {
    final VpnStateService service;
    private final RemediationAction newState;
    
    RemediationStateSetter(final VpnStateService service, final RemediationAction newState) {
        this.service = service;
        this.newState = newState;
    }
    
    public final Object call() {
        boolean changed = false;
        // Resetting to UNKNOWN clears queued instructions even when the state is already UNKNOWN;
        // then the list empties but false is returned, so listeners are not told.
        if (this.newState == RemediationAction.UNKNOWN) {
            this.service.remediationInstructions.clear();
        }
        if (this.service.remediationState != this.newState) {
            this.service.remediationState = this.newState;
            changed = true;
        }
        return changed;
    }
}
