package com.belrevex.overseas.sdk.api;

import java.util.TreeMap;

/**
 * Where the SDK's user events go to the event-report channels.
 */
public interface Subject {
    void report(String event, TreeMap<String, String> data);
}
