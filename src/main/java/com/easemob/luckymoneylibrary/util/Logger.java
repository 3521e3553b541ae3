/*
 * Wraps Android debug logging so that a message is written only when its tag is loggable at DEBUG
 * level.
 */
package com.easemob.luckymoneylibrary.util;

import android.util.Log;

public class Logger {
    private final static int tagPrefixLength;

    static {
        String logPrefix = "Phoenix_";
        tagPrefixLength = logPrefix.length();
    }

    public static void logDebug(String tag, String msg) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }
}
