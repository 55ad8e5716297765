/*
 * Set through FastSdk.setLoginCallback; the channel reports a failure, the validated account, or a
 * logout.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

public interface LoginCallback {
    void onLoginFailed(String error);

    void onLoginSuccess(UserLoginResponse response);

    void onLogout(Object... params);
}
