/*
 * Checks a TLS server's certificate chain for a socket factory. It rejects an empty chain or auth
 * type, requires each certificate to be inside its validity dates, then hands the chain to the
 * platform's default trust manager. The constructor builds that default manager before any check
 * can run. The socket factory puts an instance into its SSL context, so every handshake through
 * that context comes here.
 */
package org.symebex.android.api;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.symebex.android.utils.Logger;

final class CertChainValidator
        implements X509TrustManager
{


    final ValidatingSocketFactory socketFactory;
    // Platform trust manager that verifies the chain against the system's trusted CAs
    private final X509TrustManager systemTrustManager;

    CertChainValidator(final ValidatingSocketFactory socketFactory)
            throws NoSuchAlgorithmException, KeyStoreException
    {
        this.socketFactory = socketFactory;
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the platform's default store of trusted CAs.
        trustManagerFactory.init((KeyStore) null);
        // Only the first trust manager returned is kept, and the cast assumes it is an
        // X509TrustManager.
        systemTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
    }

    @Override
    public final void checkClientTrusted(final X509Certificate[] chain,
                                   final String authType) {
    }

    @Override
    public final void checkServerTrusted(final X509Certificate[] chain,
                                   final String authType)
            throws CertificateException
    {
        CertificateException error = null;
        if (chain == null || chain.length == 0) {
            error = new CertificateException("Certificate chain is invalid.");
        } else if (authType == null || authType.length() == 0) {
            error = new CertificateException("Authentication type is invalid.");
        } else {
            Logger.info("SSLSocketFactoryEx", "Chain includes " + chain.length + " certificates.");
            int count = chain.length;
            for (int index = 0; index < count; index++) {
                // Throws as soon as one certificate is expired or not yet valid; that exception
                // leaves the method directly and skips the log below.
                chain[index].checkValidity();
            }
            systemTrustManager.checkServerTrusted(chain, authType);
        }
        if (error != null) {
            Logger.error("SSLSocketFactoryEx", "Certificate error", error);
            // The original exception becomes the cause of the one thrown.
            throw new CertificateException(error);
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
