/*
 * Result of a Google Play purchase started by pay.
 */
package com.belrevex.overseas.sdk.api;

public interface PayCallback {
    void onSuccess();

    void onFail(String msg);
}
