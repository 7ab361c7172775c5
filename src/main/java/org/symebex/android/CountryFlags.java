package org.symebex.android;

/**
 * The flag drawable of each country code a server list may name ("cn" of an entry, lower-cased).
 * VpnFragment looks the fields up by name and drops a server whose code has none.
 */
public final class CountryFlags {
    public int hk = R.drawable.flag_hk;
    public int jp = R.drawable.flag_jp;
    public int sg = R.drawable.flag_sg;
    public int us = R.drawable.flag_us;
}
