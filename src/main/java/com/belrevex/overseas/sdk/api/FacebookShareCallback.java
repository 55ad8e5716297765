/*
 * Outcome of a Facebook share: posted with an id, cancelled, or failed.
 */
package com.belrevex.overseas.sdk.api;

public interface FacebookShareCallback {
    void onSuccess(String postId);

    void onCancel();

    void onError(String msg);
}
