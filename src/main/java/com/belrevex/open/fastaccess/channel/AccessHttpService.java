package com.belrevex.open.fastaccess.channel;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers every request to the channel's servers carries: the game's product and channel ids,
 * and "extra", this device's ids.
 */
public class AccessHttpService {
    private static final Map<String, String> headers = new HashMap<>();

    static void init(ChannelInfo channelInfo) {
        headers.put("productId", channelInfo.getProductId());
        headers.put("channelId", channelInfo.getId());
        headers.put("extra", "model:" + Build.MODEL + ",os:" + Build.VERSION.RELEASE);
    }

    public static void putHeader(String key, String value) {
        headers.put(key, value);
    }

    public static Map<String, String> getHeaders() {
        return headers;
    }
}
