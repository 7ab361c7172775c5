/*
 * Implements a KeyStore engine that holds only certificates, forwarding lookups, deletes and
 * additions to a CertificateStore kept per instance. Key entries, chains, loading from a stream
 * and storing are not supported. The key methods return null or false, and the other unsupported
 * operations throw UnsupportedOperationException. Every alias present therefore names a
 * certificate entry.
 */
package org.symebex.android.keystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

public class CertificateKeyStore
    extends KeyStoreSpi
{

    private final CertificateStore certStore = new CertificateStore();

    @Override
    public Enumeration engineAliases() {
        return Collections.enumeration(this.certStore.aliases());
    }


    @Override
    public boolean engineContainsAlias(String alias) {
        return this.certStore.containsAlias(alias);
    }

    @Override
    public void engineDeleteEntry(String alias) {
        this.certStore.deleteEntry(alias);
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        return this.certStore.getCertificate(alias);
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        return this.certStore.getAlias(cert);
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        // Chains belong to key entries, which this store never holds.
        return null;
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        return this.certStore.getCreationDate(alias);
    }

    @Override
    public Key engineGetKey(String alias, char[] password) {
        return null;
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        // With no key entries, any alias present is a certificate entry.
        return engineContainsAlias(alias);
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return false;
    }

    @Override
    public void engineLoad(InputStream stream, char[] password) {
        // A null stream starts an empty store and is accepted; any real stream is refused.
        if (stream != null) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        // The alias argument is not passed on; only the certificate goes to the store, and a false
        // result is reported as KeyStoreException.
        if (!this.certStore.addCertificate(cert)) {
            throw new KeyStoreException();
        }
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public int engineSize() {
        // Size is the number of aliases the store reports.
        return this.certStore.aliases().size();
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
        throw new UnsupportedOperationException();
    }
}
