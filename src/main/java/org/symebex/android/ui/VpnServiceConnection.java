/*
 * Binds VpnFragment to the VPN state service. On connect it takes the service from the
 * LocalBinder, registers the fragment as a listener and refreshes the shown state. On disconnect
 * it clears the reference, which VpnSwitchListener checks before disconnecting.
 */
package org.symebex.android.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.symebex.android.logic.LocalBinder;

final class VpnServiceConnection implements ServiceConnection {
    final VpnFragment owner;

    VpnServiceConnection(VpnFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        owner.vpnStateService = ((LocalBinder) service).getService();
        owner.vpnStateService.addListener(this.owner);
        owner.updateConnectionState();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        owner.vpnStateService = null;
    }
}
