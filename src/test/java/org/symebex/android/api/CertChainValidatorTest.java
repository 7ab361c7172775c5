/*
 * Tests the TLS checks behind the API client. CertChainValidator refuses empty chains, missing
 * auth types, expired certificates and certificates the platform does not trust.
 * ValidatingSocketFactory, which serves https in ServerApi's HTTP client, refuses an untrusted
 * server and a layered socket whose host the certificate does not name. Certificates come from the
 * test keystore /tls/server.p12 (entry "local") and from /tls/expired.pem, and listen runs a
 * loopback TLS server for a fixed number of clients on a background thread.
 */
package org.symebex.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.apache.http.client.HttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertChainValidatorTest {

    private static KeyStore serverKeys() throws Exception {
        final KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(CertChainValidatorTest.class.getResourceAsStream("/tls/server.p12"), "changeit".toCharArray());
        return keys;
    }

    /**
     * load(null, null) leaves the store empty, so the factory gets no certificates of its own.
     */
    private static ValidatingSocketFactory factory() throws Exception {
        final KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        return new ValidatingSocketFactory(trusted);
    }

    /**
     * Expects a CertificateException whose cause has the given message; a null reason means an
     * exception without a cause.
     */
    private static void refused(final X509Certificate[] chain, final String authType, final String reason) throws Exception {
        try {
            new CertChainValidator(factory()).checkServerTrusted(chain, authType);
            fail();
        } catch (CertificateException expected) {
            assertEquals(reason, expected.getCause() == null ? null : expected.getCause().getMessage());
        }
    }

    @Test
    public void emptyChainsAndAuthTypesAreRefused() throws Exception {
        final X509Certificate[] chain = {(X509Certificate) serverKeys().getCertificate("local")};
        // Null and zero-length chains fail alike; the two auth-type cases pass a real chain, so
        // only the type is at fault.
        refused(null, "ECDHE_ECDSA", "Certificate chain is invalid.");
        refused(new X509Certificate[0], "ECDHE_ECDSA", "Certificate chain is invalid.");
        refused(chain, null, "Authentication type is invalid.");
        refused(chain, "", "Authentication type is invalid.");
    }

    @Test
    public void outOfDateAndUntrustedCertificatesAreRefused() throws Exception {
        final X509Certificate expired = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                CertChainValidatorTest.class.getResourceAsStream("/tls/expired.pem"));
        try {
            new CertChainValidator(factory()).checkServerTrusted(new X509Certificate[] {expired}, "ECDHE_ECDSA");
            fail();
        } catch (CertificateExpiredException expected) {
            // the dates are checked before the platform's check
        }
        try {
            new CertChainValidator(factory()).checkServerTrusted(
                    new X509Certificate[] {(X509Certificate) serverKeys().getCertificate("local")}, "ECDHE_ECDSA");
            fail();
        } catch (CertificateException expected) {
            // The local certificate must fail for a reason other than expiry, as the platform does
            // not trust it.
            assertFalse(expected instanceof CertificateExpiredException);
        }
    }

    @Test
    public void verificationClientRefusesAServerThePlatformDoesNotTrust() throws Exception {
        // createHttpClient is not public and is static, so it is reached by reflection and invoked
        // with a null target.
        final Method create = ServerApi.class.getDeclaredMethod("createHttpClient");
        create.setAccessible(true);
        final HttpClient client = (HttpClient) create.invoke(null);
        final Object https = client.getConnectionManager().getSchemeRegistry().getScheme("https").getSocketFactory();
        assertTrue(https instanceof ValidatingSocketFactory);

        try (SSLServerSocket listener = listen(1)) {
            // The no-argument createSocket gives an unconnected socket, so connect and
            // startHandshake are called by hand.
            try (SSLSocket socket = (SSLSocket) ((ValidatingSocketFactory) https).createSocket()) {
                socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), listener.getLocalPort()));
                socket.startHandshake();
                fail();
            } catch (SSLHandshakeException expected) {
                // the platform does not trust the server
            }
        }
    }

    @Test
    public void layeredSocketsMustNameTheCertificatesHost() throws Exception {
        // the platform trusts the server's certificate here, as it trusts one that a known CA signed
        System.setProperty("javax.net.ssl.trustStore", CertChainValidatorTest.class.getResource("/tls/server.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        try (SSLServerSocket listener = listen(2)) {
            final ValidatingSocketFactory factory = factory();
            // Both sockets wrap a plain socket connected to the same listener; only the host
            // argument differs, and it is checked against the name in the certificate.
            factory.createSocket(new Socket(listener.getInetAddress(), listener.getLocalPort()), "127.0.0.2",
                    listener.getLocalPort(), true).close();
            try {
                factory.createSocket(new Socket(listener.getInetAddress(), listener.getLocalPort()), "localhost",
                        listener.getLocalPort(), true);
                fail();
            } catch (SSLException expected) {
                // the certificate names 127.0.0.2
            }
        } finally {
            // Cleared in finally so that the test keystore does not stay set as the platform trust
            // store for later tests in the same JVM.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            System.clearProperty("javax.net.ssl.trustStoreType");
        }
    }

    /** A TLS server on loopback with the test certificate, shaking hands with this many clients. */
    private static SSLServerSocket listen(final int clients) throws Exception {
        final KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(serverKeys(), "changeit".toCharArray());
        final SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keys.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, which getLocalPort reads back; the backlog is
        // 1, and only loopback is bound.
        final SSLServerSocket listener = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket(0, 1,
                InetAddress.getLoopbackAddress());
        final Thread accept = new Thread(() -> {
            for (int i = 0; i < clients; i++) {
                try (SSLSocket peer = (SSLSocket) listener.accept()) {
                    // The one-byte read blocks until the client sends data or closes, which keeps
                    // each connection open until the client is done with it.
                    peer.startHandshake();
                    peer.getInputStream().read();
                } catch (Exception ignored) {
                    // the client hangs up
                }
            }
        });
        // Because the thread is a daemon, a thread still blocked in accept does not keep the JVM
        // running after the tests.
        accept.setDaemon(true);
        accept.start();
        return listener;
    }
}
