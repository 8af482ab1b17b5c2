/*
 * Passes each call to android.util.Log only when its level is at least MIN_LEVEL, so this one
 * constant silences the lower levels.
 */
package com.platform.core.log;

import android.util.Log;

/**
 * The SDK's log, written through android.util.Log. Levels are Android's (2 VERBOSE .. 6 ERROR).
 */
public final class Logger {
    /**
     * With VERBOSE as the floor, v, d and e calls all log.
     */
    private static final int MIN_LEVEL = Log.VERBOSE;

    private Logger() {
    }

    public static boolean isLogEnable(int level) {
        return level >= MIN_LEVEL;
    }

    public static void v(String tag, String msg) {
        if (isLogEnable(Log.VERBOSE)) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isLogEnable(Log.DEBUG)) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isLogEnable(Log.ERROR)) Log.e(tag, msg);
    }
}
