/*
 * Serializable record of one login: the server's user, a login type and the current account, plus
 * an optional password and email or phone. Being Serializable lets it travel as an Intent extra,
 * as FacebookLogin's broadcast does.
 */
package com.belrevex.overseas.sdk.model;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    private final User user;
    private final int loginType;
    private String curAccount;
    private String password;
    private String emailOrPhone;

    /**
     * The password and emailOrPhone start as null. The user and login type are final, so they are
     * fixed once the object is built.
     */
    public LoginInfo(User user, int loginType, String curAccount) {
        this.user = user;
        this.loginType = loginType;
        this.curAccount = curAccount;
    }

    public User getUser() {
        return user;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getCurAccount() {
        return curAccount;
    }

    public void setAccount(String account) {
        this.curAccount = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmailOrPhone(String emailOrPhone) {
        this.emailOrPhone = emailOrPhone;
    }

    /**
     * The server's bind answer for a third-party account, carried in the user's extendInfo.
     */
    public Integer getBindChannelTag() {
        // A missing user, a missing extendInfo or a missing key all give null here.
        Object tag = user == null || user.getExtendInfo() == null ? null : user.getExtendInfo().get("bindChannelTag");
        // A value that is not a Number gives null; a Number is truncated by intValue, so 2.0
        // becomes 2.
        return tag instanceof Number ? ((Number) tag).intValue() : null;
    }
}
