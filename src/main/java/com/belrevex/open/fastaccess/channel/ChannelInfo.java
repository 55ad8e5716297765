package com.belrevex.open.fastaccess.channel;

import java.util.Properties;

/**
 * The configured channel, as the channel settings (assets/channel.properties) give it.
 */
public class ChannelInfo {
    private final String productId;
    private final String id;
    private final String extendInfo;

    public ChannelInfo(Properties settings) {
        productId = settings.getProperty("productId");
        id = settings.getProperty("channelId");
        extendInfo = settings.getProperty("extendInfo");
    }

    /** The game's product id with the channel. */
    public String getProductId() {
        return productId;
    }

    /** The channel's id with the charge server. */
    public String getId() {
        return id;
    }

    /** The channel's own settings (JSON). */
    public String getExtendInfo() {
        return extendInfo;
    }
}
