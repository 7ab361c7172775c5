/*
 * Every public method funnels into log with its priority; a message is printed only when its
 * priority is at least the current level, and a throwable's stack trace follows on a new line. The
 * level is one plain static field shared by all threads and can be changed at any time.
 */
package org.symebex.android.utils;

import android.util.Log;

/**
 * Writes to android.util.Log what is at or above the level set from the manifest's log_level
 * meta-data (Log.VERBOSE 2 to Log.ERROR 6).
 */
public final class Logger {
    /**
     * VERBOSE is the lowest priority, so everything is printed until setLevel runs.
     */
    private static int level = Log.VERBOSE;

    public static void setLevel(final int newLevel) {
        level = newLevel;
    }

    private static void log(final int priority, final String tag, final String msg, final Throwable tr) {
        if (level <= priority) {
            Log.println(priority, tag, tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
        }
    }

    public static void debug(final String tag, final String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void info(final String tag, final String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void info(final String tag, final String msg, final Throwable tr) {
        log(Log.INFO, tag, msg, tr);
    }

    public static void warnMessage(final String tag, final String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void warn(final String tag, final String msg, final Throwable tr) {
        log(Log.WARN, tag, msg, tr);
    }

    public static void errorMessage(final String tag, final String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void error(final String tag, final String msg, final Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }
}
