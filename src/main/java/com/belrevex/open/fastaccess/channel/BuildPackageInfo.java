package com.belrevex.open.fastaccess.channel;

import java.util.Properties;

/**
 * The game's build for its channel, as the channel settings (assets/channel.properties) give it:
 * the channel and the channel's open API servers.
 */
public class BuildPackageInfo {
    private final Properties settings;
    private final ChannelInfo channelInfo;

    public BuildPackageInfo(Properties settings) {
        this.settings = settings;
        channelInfo = new ChannelInfo(settings);
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public String getAccessOpenApiUrl() {
        return settings.getProperty("accessOpenApiUrl");
    }

    public String getChargeOpenApiUrl() {
        return settings.getProperty("chargeOpenApiUrl");
    }

    /** Where the charge server tells the game's server of a payment. */
    public String getNotifyUrl() {
        return settings.getProperty("notifyUrl");
    }

    /** The key the build signs its requests to the open API servers with. */
    public String getSignKey() {
        return settings.getProperty("signKey");
    }

    /** Signatures of the approved access and charge hosts, when the build carries its own. */
    public String getAccessDomainSign() {
        return settings.getProperty("accessDomainSign");
    }

    public String getChargeDomainSign() {
        return settings.getProperty("chargeDomainSign");
    }
}
