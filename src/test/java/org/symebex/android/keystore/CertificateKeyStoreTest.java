/*
 * Tests the KeyStore type named by SecurityProvider.KEYSTORE_TYPE. It holds certificates only and
 * names them with its own "local:" aliases. Its entries outlast a single instance, so each newly
 * loaded store sees what another stored or deleted. Loading from a stream, storing to one and key
 * entries are refused with UnsupportedOperationException.
 */
package org.symebex.android.keystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertificateKeyStoreTest {

    private static Certificate certificate() throws Exception {
        return CertificateFactory.getInstance("X.509").generateCertificate(
                CertificateKeyStoreTest.class.getResourceAsStream("/tls/expired.pem"));
    }

    private static KeyStore store() throws Exception {
        // load(null, null) opens the store; a real input stream is refused, as the last test
        // checks.
        final KeyStore store = KeyStore.getInstance(SecurityProvider.KEYSTORE_TYPE);
        store.load(null, null);
        return store;
    }

    @Test
    public void certificatesAreStoredFoundKeptAndDeleted() throws Exception {
        final KeyStore store = store();
        final Certificate certificate = certificate();
        // The name given is not kept: the only alias afterwards starts with "local:", so the alias
        // must be looked up.
        store.setCertificateEntry("any name", certificate);

        final List<String> aliases = Collections.list(store.aliases());
        assertEquals(1, aliases.size());
        final String alias = aliases.get(0);
        assertTrue(alias.startsWith("local:"));
        assertTrue(store.containsAlias(alias));
        assertTrue(store.isCertificateEntry(alias));
        assertFalse(store.isKeyEntry(alias));
        assertEquals(certificate, store.getCertificate(alias));
        assertEquals(alias, store.getCertificateAlias(certificate));
        assertNotNull(store.getCreationDate(alias));

        // A newly loaded store already holds the entry, and deleting through it removes the entry
        // from the first store as well.
        final KeyStore again = store();
        assertEquals(1, again.size());
        assertEquals(certificate, again.getCertificate(alias));
        again.deleteEntry(alias);
        assertFalse(store.containsAlias(alias));
        assertNull(store.getCertificateAlias(certificate));
        assertEquals(0, store().size());
    }

    /**
     * Like Runnable, but run may throw checked exceptions, which load, setKeyEntry and store
     * declare.
     */
    private interface Call {
        void run() throws Exception;
    }

    @Test
    public void streamsKeysAndStoringAreRefused() throws Exception {
        final KeyStore store = store();
        for (final Call call : new Call[] {
            () -> store.load(new ByteArrayInputStream(new byte[0]), null),
            () -> store.setKeyEntry("key", new byte[] {1}, new Certificate[] {certificate()}),
            () -> store.store(new ByteArrayOutputStream(), null),
        }) {
            try {
                call.run();
                fail();
            } catch (UnsupportedOperationException expected) {
                // Each refusal leaves the store empty.
                assertEquals(0, store.size());
            }
        }
    }
}
