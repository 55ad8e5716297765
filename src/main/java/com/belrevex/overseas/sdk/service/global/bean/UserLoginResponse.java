/*
 * Carries a login or registration answer as read-only fields; nothing here sets them, so they are
 * filled from outside, such as by JSON binding.
 */
package com.belrevex.overseas.sdk.service.global.bean;

import java.util.Map;

/**
 * The server's answer to a login or registration.
 */
public class UserLoginResponse {
    /**
     * Boxed, so it may be null when the answer has no uid.
     */
    private Long uid;
    private String accessToken;
    private String nickName;
    private String channel;
    private String channelUid;
    /**
     * Free-form extras keyed by name; values are untyped Objects, so callers cast or parse them.
     */
    private Map<String, Object> extendInfo;

    public Long getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getNickName() {
        return nickName;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public Map<String, Object> getExtendInfo() {
        return extendInfo;
    }
}
