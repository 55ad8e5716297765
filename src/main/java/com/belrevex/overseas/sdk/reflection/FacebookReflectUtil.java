/*
 * Sends the SDK's events to Facebook app events: each entry of the sorted map becomes a string
 * parameter in a Bundle, and the event is logged through a logger made for the game activity that
 * HLSdk holds.
 */
package com.belrevex.overseas.sdk.reflection;

import android.os.Bundle;

import com.belrevex.overseas.sdk.HLSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.Map;
import java.util.TreeMap;

/**
 * Logs the SDK's events with the Facebook SDK's app events, as the game activity's.
 */
public class FacebookReflectUtil {
    private static final FacebookReflectUtil instance = new FacebookReflectUtil();

    public static FacebookReflectUtil getInstance() {
        return instance;
    }

    public void logEvent(String eventName, TreeMap<String, String> args) {
        Bundle parameters = new Bundle();
        for (Map.Entry<String, String> arg : args.entrySet()) {
            parameters.putString(arg.getKey(), arg.getValue());
        }
        // A new logger is built on each call, for whatever game activity HLSdk holds at that
        // moment.
        AppEventsLogger.newLogger(HLSdk.instance.getGameActivity()).logEvent(eventName, parameters);
    }
}
