package com.elex.chatservice.util;

/**
 * What the chat reports to the game: mails and analytics events.
 */
public interface IAnalyticTracker {
    void transportMail(String mailString, boolean dialogueMode);

    void trackMessage(String eventName, String... params);

    void trackValue(String eventName, Object... params);

    void trackException(String cmd, String type, String desc, String more);
}
