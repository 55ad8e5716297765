package com.belrevex.open.fastaccess.channel.callback;

public interface ThirdPayCallback {
    /** Whether short-term third-party payment is offered. */
    void result(boolean support);
}
