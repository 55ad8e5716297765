package com.belrevex.overseas.sdk.model;

/**
 * The channels the SDK's events are reported to.
 */
public enum EventReportChannel {
    ADJUST, FACEBOOK
}
