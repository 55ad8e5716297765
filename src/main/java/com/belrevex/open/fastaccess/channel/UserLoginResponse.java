/*
 * validateSid fills it with fastjson from the "data" object of the login answer, matching JSON
 * keys to these setters. The result is kept as AbstractChannelInterfaceImpl.userLoginResponse.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.Map;

/**
 * The account a channel login answers with.
 */
public class UserLoginResponse {
    /**
     * A boxed Long, so it stays null when the answer has no uid.
     */
    private Long uid;
    private String channel;
    private String channelUid;
    private String accessToken;
    private String nickName;
    /**
     * Its values are untyped Objects, so readers must check each one's type before using it.
     */
    private Map<String, Object> extendInfo;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Map<String, Object> getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(Map<String, Object> extendInfo) {
        this.extendInfo = extendInfo;
    }
}
