/*
 * A random UUID without its dashes: 32 lowercase hex digits.
 */
package org.symebex.android.utils;

import java.util.UUID;

/**
 * Makes the install's UNIQUE_CODE.
 */
public final class IdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
