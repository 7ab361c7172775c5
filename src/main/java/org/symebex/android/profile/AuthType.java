/*
 * Enumerates three authentication kinds: certificate, username and password, and BYOD.
 */
package org.symebex.android.profile;

public enum AuthType {

    CERTIFICATE,

    USER_PASS,

    BYOD;
}
