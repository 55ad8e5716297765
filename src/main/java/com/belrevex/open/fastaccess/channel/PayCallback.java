/*
 * Payment outcome; onFail also gets the charge server's answer when saving the order fails.
 */
package com.belrevex.open.fastaccess.channel;

public interface PayCallback {
    void onSuccess(String result);

    void onFail(String error);
}
