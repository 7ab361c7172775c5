package org.symebex.android.utils;

import android.util.Log;

/**
 * Writes to android.util.Log what is at or above the level set from the manifest's log_level
 * meta-data (Log.VERBOSE 2 to Log.ERROR 6).
 */
public final class Logger {
    private static int level = Log.VERBOSE;

    public static void setLevel(final int newLevel) {
        level = newLevel;
    }

    public static void debug(final String tag, final String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void info(final String tag, final String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void info(final String tag, final String msg, final Throwable tr) {
        if (level <= Log.INFO) {
            Log.i(tag, msg, tr);
        }
    }

    public static void warnMessage(final String tag, final String msg) {
        if (level <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    public static void warn(final String tag, final String msg, final Throwable tr) {
        if (level <= Log.WARN) {
            Log.w(tag, msg, tr);
        }
    }

    public static void errorMessage(final String tag, final String msg) {
        if (level <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void error(final String tag, final String msg, final Throwable tr) {
        if (level <= Log.ERROR) {
            Log.e(tag, msg, tr);
        }
    }
}
