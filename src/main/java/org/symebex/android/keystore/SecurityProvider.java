/*
 * Registers one KeyStore entry pointing at CertificateKeyStore by class name, so
 * KeyStore.getInstance can create it once the provider is installed.
 */
package org.symebex.android.keystore;

import java.security.Provider;

/**
 * Offers CertificateKeyStore as the KeyStore type "LocalCertificateStore".
 */
public final class SecurityProvider extends Provider {
    public static final String KEYSTORE_TYPE = "LocalCertificateStore";

    public SecurityProvider() {
        super("LocalCertificateKeyStoreProvider", 1.0, "The app's own certificate store");
        put("KeyStore." + KEYSTORE_TYPE, CertificateKeyStore.class.getName());
    }
}
