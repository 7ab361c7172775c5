package org.symebex.android.db;

/**
 * Declares no members; a final class with only the default constructor.
 */
public final class DBContract
{
}
