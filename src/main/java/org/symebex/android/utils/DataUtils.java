package org.symebex.android.utils;

import java.util.Locale;

/**
 * Formats data amounts and handles the check-in timestamps, which are milliseconds as text.
 */
public final class DataUtils {
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    /**
     * An amount in MB as text with its unit: below 1024 in MB, from there in GB, e.g. 512 gives
     * "512.00MB" and 1536 gives "1.50GB".
     */
    public static String formatTraffic(final double megabytes) {
        if (megabytes >= 1024) {
            return String.format(Locale.US, "%.2fGB", megabytes / 1024);
        }
        return String.format(Locale.US, "%.2fMB", megabytes);
    }

    /**
     * True for "" (never) or a time more than a day before now.
     */
    public static boolean isOlderThanOneDay(final String timestamp) {
        return "".equals(timestamp) || System.currentTimeMillis() - Long.parseLong(timestamp) > ONE_DAY;
    }

    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
