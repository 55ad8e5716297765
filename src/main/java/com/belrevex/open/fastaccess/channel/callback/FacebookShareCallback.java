/*
 * Outcome of a Facebook share: success, cancel, or an error message.
 */
package com.belrevex.open.fastaccess.channel.callback;

public interface FacebookShareCallback {
    void onSuccess(String result);

    void onCancel();

    void onError(String message);
}
