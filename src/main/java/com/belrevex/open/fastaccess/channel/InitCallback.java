/*
 * Stored by FastSdk.onCreate as the channel's initCallback, for the init outcome.
 */
package com.belrevex.open.fastaccess.channel;

public interface InitCallback {
    void onInitSuccess(String result);

    void onInitFail(String error);
}
