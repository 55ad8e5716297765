package com.belrevex.overseas.sdk.service.global.bean;

/**
 * The account's own names, sent as JSON in a login answer's extendInfo "logininfo".
 */
public class LoginInfo {
    private String email;
    private String phone;
    private String account;
    private String channel;
    private String channelUid;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAccount() {
        return account;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelUid() {
        return channelUid;
    }
}
