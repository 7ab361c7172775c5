/*
 * Binder returned from the state service's onBind, letting local clients reach the service object
 * directly.
 */
package org.symebex.android.logic;

import android.os.Binder;

public final class LocalBinder extends Binder {
	final VpnStateService service;

	public LocalBinder(VpnStateService vpnStateService) {
		this.service = vpnStateService;
	}

	public final VpnStateService getService() {
		return this.service;
	}
}
