package com.belrevex.overseas.sdk.model;

/**
 * What the SDK's init hands to the game; the fields are in BelrevexChannelInfo.
 */
public class ChannelInfo {
}
