package com.belrevex.overseas.sdk.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "HLSdk";

    public static void print(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    /**
     * An event the SDK reports or a step of a purchase.
     */
    public static void logEvent(String msg) {
        print(msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
