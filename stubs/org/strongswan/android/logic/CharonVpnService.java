/*
 * STAND-IN for the strongSwan VPN engine (charon), which can't be had here. It builds no tunnel:
 * it only reports the states a real engine reports to VpnStateService, so that the app's own code
 * runs. See README.
 */
package org.strongswan.android.logic;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.IBinder;

import org.symebex.android.logic.LocalBinder;
import org.symebex.android.logic.VpnState;
import org.symebex.android.logic.VpnStateService;
import org.symebex.android.profile.VpnProfile;

/**
 * Started with "state" = "connect" it reports CONNECTING then CONNECTED; started any other way it
 * reports DISCONNECTING then DISABLED. A start that comes before VpnStateService is bound waits for
 * the binding.
 */
public class CharonVpnService extends VpnService implements ServiceConnection {
    private VpnStateService stateService;
    private Intent pendingStart;

    @Override
    public void onCreate() {
        bindService(new Intent(this, VpnStateService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        this.pendingStart = intent == null ? new Intent() : intent;
        report();
        return START_NOT_STICKY;
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        this.stateService = ((LocalBinder) service).getService();
        report();
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        this.stateService = null;
    }

    @Override
    public void onDestroy() {
        unbindService(this);
    }

    private void report() {
        if (this.stateService == null || this.pendingStart == null) {
            return;
        }
        if ("connect".equals(this.pendingStart.getStringExtra("state"))) {
            this.stateService.connect(new VpnProfile());
            this.stateService.setState(VpnState.CONNECTED);
        } else {
            this.stateService.setState(VpnState.DISCONNECTING);
            this.stateService.setState(VpnState.DISABLED);
        }
        this.pendingStart = null;
    }
}
