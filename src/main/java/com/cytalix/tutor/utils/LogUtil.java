/*
 * Logs messages at the five Android priority levels in pieces of at most maxChunkLength
 * characters, each piece under the tag with its index appended. Every method does nothing while
 * the private enabled flag is false, which is its starting value.
 */
package com.cytalix.tutor.utils;

import android.util.Log;

/**
 * log的工具类
 */

public class LogUtil {
    private static boolean enabled = false;
    /**
     * Size of each logged piece, in characters.
     */
    private static int maxChunkLength = 2000;

    public static void verbose(String msg) {
        // Untagged messages use "LogUtil", so their pieces appear as LogUtil0, LogUtil1 and so on.
        verbose("LogUtil", msg);
    }

    public static void verbose(String tag, String msg) {
        if (!enabled) {
            return;
        }

        // Once logging is enabled, msg must not be null, since its length is read here.
        int strLength = msg.length();

        int start = 0;
        int end = maxChunkLength;

        // A 4500-character message logs [0,2000) as tag0, [2000,4000) as tag1 and [4000,4500) as
        // tag2; an empty one logs "" as tag0. The loop stops after 100 pieces, so text past
        // 200,000 characters is not logged.
        for (int i = 0; i < 100; i++) {
            if (strLength <= end) {
                Log.v(tag + i, msg.substring(start, strLength));
                break;
            }
            Log.v(tag + i, msg.substring(start, end));
            start = end;
            end = end + maxChunkLength;
        }
    }

    public static void debug(String msg) {
        debug("LogUtil", msg);
    }

    public static void debug(String tag, String msg) {
        if (!enabled) {
            return;
        }

        int strLength = msg.length();

        int start = 0;
        int end = maxChunkLength;

        // Same chunking as verbose, at debug priority.
        for (int i = 0; i < 100; i++) {
            if (strLength <= end) {
                Log.d(tag + i, msg.substring(start, strLength));
                break;
            }
            Log.d(tag + i, msg.substring(start, end));
            start = end;
            end = end + maxChunkLength;
        }
    }

    public static void info(String msg) {
        info("LogUtil", msg);
    }

    public static void info(String tag, String msg) {
        if (!enabled) {
            return;
        }

        int strLength = msg.length();

        int start = 0;
        int end = maxChunkLength;

        // Same chunking as verbose, at info priority.
        for (int i = 0; i < 100; i++) {
            if (strLength <= end) {
                Log.i(tag + i, msg.substring(start, strLength));
                break;
            }
            Log.i(tag + i, msg.substring(start, end));
            start = end;
            end = end + maxChunkLength;
        }
    }

    public static void warn(String msg) {
        warn("LogUtil", msg);
    }

    public static void warn(String tag, String msg) {
        if (!enabled) {
            return;
        }

        int strLength = msg.length();

        int start = 0;
        int end = maxChunkLength;

        // Same chunking as verbose, at warn priority.
        for (int i = 0; i < 100; i++) {
            if (strLength <= end) {
                Log.w(tag + i, msg.substring(start, strLength));
                break;
            }
            Log.w(tag + i, msg.substring(start, end));
            start = end;
            end = end + maxChunkLength;
        }
    }

    public static void error(String msg) {
        error("LogUtil", msg);
    }

    public static void error(String tag, String msg) {
        if (!enabled) {
            return;
        }

        int strLength = msg.length();

        int start = 0;
        int end = maxChunkLength;

        // Same chunking as verbose, at error priority.
        for (int i = 0; i < 100; i++) {
            if (strLength <= end) {
                Log.e(tag + i, msg.substring(start, strLength));
                break;
            }
            Log.e(tag + i, msg.substring(start, end));
            start = end;
            end = end + maxChunkLength;
        }
    }
}
