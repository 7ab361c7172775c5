package org.symebex.android.profile;

/**
 * The tunnel kinds a VpnProfile can name.
 */
public enum VpnType {
    IKEV2_EAP;
}
