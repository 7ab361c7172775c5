/*
 * Bound service that holds the VPN connection state, error, current profile and remediation data
 * for local clients. Setters never change fields directly: each posts a task to a handler created
 * in onCreate, and that task reports whether anything changed so ListenerNotifier can call the
 * registered listeners. Getters read the fields directly, so a value just set may not show until
 * its posted task has run.
 */
package org.symebex.android.logic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import org.strongswan.android.logic.CharonVpnService;
import org.symebex.android.logic.imc.RemediationAction;
import org.symebex.android.logic.imc.RemediationInstruction;
import org.symebex.android.profile.VpnProfile;

public class VpnStateService extends Service {
    VpnProfile currentProfile;
    final List<StateListener> listeners;
    private final IBinder binder;
    private Handler handler;
    /**
     * Incremented on each connect, so it marks the current session.
     */
    long sessionId;
    VpnState state;
    VpnError error;
    RemediationAction remediationState;
    final LinkedList remediationInstructions;

    public VpnStateService() {
        this.listeners = new ArrayList<StateListener>();
        this.binder = new LocalBinder(this);
        this.sessionId = 0L;
        this.state = VpnState.DISABLED;
        this.error = VpnError.NO_ERROR;
        this.remediationState = RemediationAction.UNKNOWN;
        this.remediationInstructions = new LinkedList();
    }

    /**
     * handler is created in onCreate, so every setter needs onCreate to have run first.
     */
    private void post(final Callable callable) {
        this.handler.post(new ListenerNotifier(this, callable));

    }

    public final VpnState getState() {
        return this.state;
    }

    public final void setError(final VpnError error) {
        post(new ErrorSetter(this, error));
    }

    public final void setState(final VpnState state) {
        post(new StateSetter(this, state));
    }

    public final void connect(final VpnProfile profile) {
        post(new ProfileSetter(this, profile));
    }

    public final void addRemediationInstruction(final RemediationInstruction instruction) {
        // Posted without a ListenerNotifier, so adding an instruction does not notify listeners.
        this.handler.post(new RemediationAdder(this, instruction));
    }

    public final void setRemediationState(final RemediationAction remediationState) {
        post(new RemediationStateSetter(this, remediationState));
    }

    /**
     * Listeners are later called on the handler, i.e. on the thread onCreate ran on.
     */
    public final void addListener(final StateListener stateListener) {
        this.listeners.add(stateListener);
    }

    public final VpnError getError() {
        return this.error;
    }

    public final void removeListener(final StateListener stateListener) {
        this.listeners.remove(stateListener);
    }

    public void onCreate() {
        this.handler = new Handler();
    }

    public void onDestroy() {
    }

    public IBinder onBind(final Intent intent) {
        return this.binder;
    }

    /**
     * Starts the VPN engine service with no extra, unlike disconnect, which passes
     * state=disconnect.
     */
    public final void startCharonService() {
        final Context applicationContext = this.getApplicationContext();
        applicationContext.startService(new Intent(applicationContext, CharonVpnService.class));
    }

    /**
     * Asks the VPN engine to disconnect; it reports DISCONNECTING and then DISABLED.
     */
    public final void disconnect() {
        final Context applicationContext = this.getApplicationContext();
        applicationContext.startService(new Intent(applicationContext, CharonVpnService.class).putExtra("state", "disconnect"));
    }

}
