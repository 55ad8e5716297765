/*
 * Each method forwards straight to android.util.Log at its level, so filtering and output are
 * Log's own. The Throwable overloads pass the exception on, and Log prints its stack trace after
 * the message. Warn has only the fixed-tag form.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.util.Log;

/**
 * The channel's log, under the tag "fastaccess" unless one is given.
 */
public class LogUtil {
    private static final String TAG = "fastaccess";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
