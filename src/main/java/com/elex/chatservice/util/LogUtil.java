package com.elex.chatservice.util;

/**
 * The chat's analytics: events go to the game through its tracker.
 */
public class LogUtil {
    public static IAnalyticTracker tracker;
}
