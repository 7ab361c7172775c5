/*
 * Declares an empty final class with no fields or methods.
 */
package org.symebex.android.profile;

public final class Placeholder {
}
