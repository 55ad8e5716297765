/*
 * Wraps android.util.Log so that every call is filtered by one static threshold shared across the
 * process. Each method compares logLevel with the Android priority for its level. It then either
 * forwards to the matching Log call and returns that call's result, or returns 0 without logging.
 * Overloads without a tag use GAME_TAG and pass through to the tagged versions.
 */
package org.dalvaria.stac.empire.core.util;

import android.util.Log;

public final class DebugLog {
    
    public final static String GAME_TAG = "Zgirls4";

    /**
     * Lowest priority that still gets printed. Because it starts at Log.ERROR, only the e methods
     * write anything until setLogLevel lowers it.
     */
    private static int logLevel = Log.ERROR;
    
    private DebugLog(){}
    
    /**
     * Takes a Log priority constant. For example, Log.INFO lets i, w and e through but drops d,
     * because Log.DEBUG is lower than Log.INFO.
     */
    public static void setLogLevel(int level){
        logLevel = level;
    }
    
    public static int d(String msg) {
        return d(GAME_TAG, msg);
    }
    
    public static int d(String tag, String msg) {
        return logLevel <= Log.DEBUG ? Log.d(tag, msg) : 0; 
    }
    
    public static int d(String msg, Throwable tr) {
        return d(GAME_TAG, msg, tr);
    }
    
    public static int d(String tag, String msg, Throwable tr) {
        return logLevel <= Log.DEBUG ? Log.d(tag, msg, tr) : 0;
    }
    
    public static int i(String msg) {
        return i(GAME_TAG, msg);
    }
    
    public static int i(String tag, String msg) {
        return logLevel <= Log.INFO ? Log.i(tag, msg) : 0;
    }
    
    public static int i(String msg, Throwable tr) {
        return logLevel <= Log.INFO ? Log.i(GAME_TAG, msg, tr) : 0;
    }
    
    public static int i(String tag, String msg, Throwable tr) {
        return logLevel <= Log.INFO ? Log.i(tag, msg, tr) : 0;
    }
    
    public static int w(String msg) {
        return w(GAME_TAG, msg);
    }
    
    public static int w(String tag, String msg) {
        return logLevel <= Log.WARN ? Log.w(tag, msg) : 0;
    }
    
    public static int w(String msg, Throwable tr) {
        return w(GAME_TAG, msg, tr);
    }
    
    public static int w(String tag, String msg, Throwable tr) {
        return logLevel <= Log.WARN ? Log.w(tag, msg, tr) : 0;
    }
    
    public static int e(String msg) {
        return e(GAME_TAG, msg);
    }
    
    public static int e(String tag, String msg) {
        return logLevel <= Log.ERROR ? Log.e(tag, msg) : 0;
    }
    
    public static int e(String msg, Throwable tr) {
        return e(GAME_TAG, msg, tr);
    }
    
    public static int e(String tag, String msg, Throwable tr) {
        return logLevel <= Log.ERROR ? Log.e(tag, msg, tr) : 0;
    }
}
