/*
 * Supplies TLS sockets for the Apache HTTP client, and their server checks go through
 * CertChainValidator rather than the key store given to the base class. Sockets come from a
 * private TLS context, and the base class's strict host name verifier is set for the layered path.
 */
package org.symebex.android.api;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class ValidatingSocketFactory
        extends SSLSocketFactory
{
    private static final String PROTOCOL = "TLS";
    /**
     * Field initializers run after super(keyStore) returns, so the context exists before the
     * constructor body initializes it.
     */
    SSLContext sslContext = SSLContext.getInstance(PROTOCOL);

    public ValidatingSocketFactory(final KeyStore keyStore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
            UnrecoverableKeyException
    {
        super(keyStore);

        // No key managers means no client certificate is offered; a null random source makes the
        // context use its default.
        sslContext.init(null, new TrustManager[]{new CertChainValidator(this)}, null);

        setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
    }

    @Override
    public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public final Socket createSocket(final Socket socket, final String host, final int port,
                                final boolean autoClose)
            throws IOException
    {
        // A socket layered over another, such as a proxy tunnel, gets the base class's host name
        // check too.
        final SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // On a host name mismatch verify throws, so the socket is never returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
