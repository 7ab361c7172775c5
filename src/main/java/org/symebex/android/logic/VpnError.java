/*
 * Failure reasons the state service stores; NO_ERROR means none.
 */
package org.symebex.android.logic;

public enum VpnError {
    NO_ERROR,
    AUTH_FAILED,
    PEER_AUTH_FAILED,
    LOOKUP_FAILED,
    UNREACHABLE,
    GENERIC_ERROR;
}
