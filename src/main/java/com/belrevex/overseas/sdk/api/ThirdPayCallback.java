/*
 * Whether third pay is supported; server errors arrive as false.
 */
package com.belrevex.overseas.sdk.api;

public interface ThirdPayCallback {
    void result(boolean support);
}
