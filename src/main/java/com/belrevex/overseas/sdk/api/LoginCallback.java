/*
 * Login module reports to the game: login result, logout, error codes.
 */
package com.belrevex.overseas.sdk.api;

import com.belrevex.overseas.sdk.model.User;

public interface LoginCallback {
    void onLoginSuccess(User user);

    void onLoginFailed(String failMsg);

    void onLogout();

    void loginErrInfo(String code, String msg);
}
