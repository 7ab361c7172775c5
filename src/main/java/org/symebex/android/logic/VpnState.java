/*
 * Connection phases; the state service starts DISABLED and connect sets CONNECTING.
 */
package org.symebex.android.logic;

public enum VpnState {
    DISABLED, CONNECTING, CONNECTED, DISCONNECTING;
}
