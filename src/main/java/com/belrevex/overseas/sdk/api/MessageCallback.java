/*
 * Receives a function number, whether it succeeded, and a message.
 */
package com.belrevex.overseas.sdk.api;

public interface MessageCallback {
    void process(int function, boolean success, String message);
}
