/*
 * Carries a bound third-party account's channel, user name and email; only the user name and email
 * have setters.
 */
package com.belrevex.overseas.sdk.model;

public class BindLoginInfo {
    private String channel;
    private String username;
    private String email;

    public String getChannel() {
        return channel;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
