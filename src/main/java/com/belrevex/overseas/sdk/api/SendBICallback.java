/*
 * Gets sendBIData's outcome: body, "HTTP" plus code, or error text.
 */
package com.belrevex.overseas.sdk.api;

public interface SendBICallback {
    void onSendBIResult(String result);
}
