/*
 * Keeps certificates as files and finds them by alias; every alias becomes a file name by dropping
 * its "local:" prefix, leaving the 40-digit hex digest. containsAlias is the gate: deleteEntry,
 * getCertificate, getAlias and getCreationDate do nothing or return null unless the alias has the
 * prefix and its file exists. Failures in hashing, writing or reading are swallowed and come back
 * as false or null.
 */
package org.symebex.android.keystore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.symebex.android.logic.SymeBexApplication;

/**
 * Certificates kept as DER files under the app's files folder, one file per certificate named by
 * its alias: "local:" and the SHA-1 of its encoding, so the same certificate always has the same
 * alias.
 */
final class CertificateStore {
    private static final String ALIAS_PREFIX = "local:";

    /**
     * Creates the folder whenever it is absent, so no caller has to set it up first.
     */
    private static File folder() {
        final File folder = new File(SymeBexApplication.getContext().getFilesDir(), "certificates");
        folder.mkdirs();
        return folder;
    }

    private static File file(final String alias) {
        // The alias must carry the prefix; substring drops its first six characters without
        // checking them.
        return new File(folder(), alias.substring(ALIAS_PREFIX.length()));
    }

    /**
     * Adding the same certificate again rewrites the same file, since the alias depends only on
     * the encoding.
     */
    boolean addCertificate(final Certificate cert) {
        final String alias = aliasOf(cert);
        if (alias == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file(alias))) {
            out.write(cert.getEncoded());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    List<String> aliases() {
        final List<String> aliases = new ArrayList<String>();
        for (final String name : folder().list()) {
            aliases.add(ALIAS_PREFIX + name);
        }
        return aliases;
    }

    boolean containsAlias(final String alias) {
        return alias != null && alias.startsWith(ALIAS_PREFIX) && file(alias).isFile();
    }

    void deleteEntry(final String alias) {
        if (containsAlias(alias)) {
            file(alias).delete();
        }
    }

    Certificate getCertificate(final String alias) {
        if (!containsAlias(alias)) {
            return null;
        }
        try (InputStream in = new FileInputStream(file(alias))) {
            return CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The certificate's alias when it is stored here, else null.
     */
    String getAlias(final Certificate cert) {
        final String alias = aliasOf(cert);
        return containsAlias(alias) ? alias : null;
    }

    private static String aliasOf(final Certificate cert) {
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-1").digest(cert.getEncoded());
            // The digest read as an unsigned number and zero-padded to 40 hex digits (SHA-1 gives
            // 20 bytes), so a digest starting with byte 0x0a still gives a full-length name
            // beginning "0a".
            return ALIAS_PREFIX + String.format("%040x", new BigInteger(1, digest));
        } catch (Exception e) {
            return null;
        }
    }

    Date getCreationDate(final String alias) {
        // The file's last-modified time, so adding the same certificate again moves this date
        // forward.
        return containsAlias(alias) ? new Date(file(alias).lastModified()) : null;
    }
}
