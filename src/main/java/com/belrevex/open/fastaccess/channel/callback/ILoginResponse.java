package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

/**
 * The access server's answer to a channel login (validateSid).
 */
public interface ILoginResponse {
    void success(UserLoginResponse userLoginResponse);

    void fail(String error);
}
