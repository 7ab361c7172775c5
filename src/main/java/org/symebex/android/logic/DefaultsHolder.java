package org.symebex.android.logic;

/**
 * This class holds a reference to the default VpnManager instance
 */
final class DefaultsHolder {
    public static final VpnManager DEFAULT_CONFIG = new VpnManager();
}
