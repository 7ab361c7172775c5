/*
 * Mutable pair of strings with public fields; either may be null.
 */
package org.symebex.android.model;

public final class Pair
{
    public String first;
    public String second;

    public Pair(String first, String second)
    {
        this.first = first;
        this.second = second;
    }
}
