package org.symebex.android.logic;

/**
 * Prepares the app's connection settings while MainActivity starts.
 */
public final class VpnManager {

    public static VpnManager getInstance() {
        return DefaultsHolder.DEFAULT_CONFIG;
    }

    /**
     * Picks the API server that answers (ServerPicker, through getApiUrl's lock) and returns its
     * address.
     */
    public final String refresh() {
        return SymeBexApplication.getApiUrl();
    }
}
