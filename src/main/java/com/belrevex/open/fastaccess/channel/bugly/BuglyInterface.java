package com.belrevex.open.fastaccess.channel.bugly;

import android.content.Context;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * Crash reporting: installs the crash handler that hands each crash to the given handler.
 */
public interface BuglyInterface {
    void initCrashReport(Context context, String hConfig, String buglyAppID, UncaughtExceptionHandler uncaughtExceptionHandler);

    void initCrashReport(Context context, String hConfig, String buglyAppID, Boolean isDebug, UncaughtExceptionHandler uncaughtExceptionHandler);

    void setUserId(String userId);
}
