/* Stand-in for the VK SDK's VKAccessToken: called members only. */
package com.vk.api.sdk.auth;

public class VKAccessToken {
    private final int userId;
    private final String accessToken;
    private final String email;
    private final String phone;

    public VKAccessToken(int userId, String accessToken, String email, String phone) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.email = email;
        this.phone = phone;
    }

    public int getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
