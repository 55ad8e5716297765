package com.belrevex.open.fastaccess.channel;

public class UserExtDataKeys {
    /** Steps of a session the channel reports to its access server. */
    public enum Action {
        invoke_channel_login, login_channel, login_callback
    }
}
