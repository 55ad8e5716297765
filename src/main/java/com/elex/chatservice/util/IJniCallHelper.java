package com.elex.chatservice.util;

/**
 * The game's engine calls, as the chat makes them.
 */
public interface IJniCallHelper {
    <T> T excuteJNIMethod(String methodName, Object[] params);

    void excuteJNIVoidMethod(String methodName, Object[] params);

    String getPublishChannelName();
}
