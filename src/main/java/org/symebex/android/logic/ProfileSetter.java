/*
 * Starts a new connection session for a profile: bumps the session id, sets the state to
 * CONNECTING and resets the error and remediation data.
 */
package org.symebex.android.logic;

import java.util.concurrent.Callable;

import org.symebex.android.logic.imc.RemediationAction;
import org.symebex.android.profile.VpnProfile;

final class ProfileSetter implements Callable {
    final VpnStateService service;
    private final VpnProfile profile;

    ProfileSetter(final VpnStateService service, final VpnProfile profile) {
        this.service = service;
        this.profile = profile;
    }

    public final Object call() {
        ++this.service.sessionId;
        this.service.currentProfile = profile;
        this.service.state = VpnState.CONNECTING;
        this.service.error = VpnError.NO_ERROR;
        this.service.remediationState = RemediationAction.UNKNOWN;
        this.service.remediationInstructions.clear();
        // Always true, so listeners hear of every connect, even one for the same profile.
        return true;
    }
}
