package com.elex.chatservice.model;

import com.elex.chatservice.util.IAnalyticTracker;

/**
 * The chat's mail: mails go to the game through its tracker.
 */
public class MailManager {
    public static IAnalyticTracker tracker;
}
