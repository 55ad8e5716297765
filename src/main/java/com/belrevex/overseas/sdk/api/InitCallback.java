/*
 * Told whether init fetched the channel info, or why not.
 */
package com.belrevex.overseas.sdk.api;

import com.belrevex.overseas.sdk.model.ChannelInfo;

public interface InitCallback {
    void onInitSuccess(ChannelInfo channelInfo);

    void onInitFail(String error);
}
