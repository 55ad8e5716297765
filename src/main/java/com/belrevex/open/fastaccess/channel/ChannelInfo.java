package com.belrevex.open.fastaccess.channel;

import java.util.Properties;

/**
 * The configured channel, as the channel settings (assets/channel.properties) give it.
 */
public class ChannelInfo {
    private final String productId;

    public ChannelInfo(Properties settings) {
        productId = settings.getProperty("productId");
    }

    /** The game's product id with the channel. */
    public String getProductId() {
        return productId;
    }
}
