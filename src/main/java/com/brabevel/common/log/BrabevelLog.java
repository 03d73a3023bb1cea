package com.brabevel.common.log;

import android.util.Log;

/**
 * Youyi日志控制
 */
public final class BrabevelLog {

    private static final String TAG = "brabevel";
    /**
     * Off by default, so every method here, log included, writes nothing until setEnabled(true) is
     * called. All output goes under the single tag "brabevel".
     */
    public static boolean enabled = false;

    /**
     * log is the same as info and writes at the info level.
     */
    public static void log(String msg) {
        if (enabled)
            info(msg);
    }

    public static void setEnabled(boolean enabled) {
        BrabevelLog.enabled = enabled;
    }

    public static void error(String msg) {
        if (enabled)
            Log.e(TAG, msg);
    }

    public static void info(String msg) {
        if (enabled)
            Log.i(TAG, msg);
    }

    public static void verbose(String msg) {
        if (enabled)
            Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        if (enabled)
            Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        if (enabled)
            Log.w(TAG, msg);
    }

    public static void wtf(String msg) {
        if (enabled)
            Log.wtf(TAG, msg);
    }
}
