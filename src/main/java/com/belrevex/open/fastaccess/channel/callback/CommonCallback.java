package com.belrevex.open.fastaccess.channel.callback;

/**
 * The answer to a special function (method is its code).
 */
public interface CommonCallback {
    void process(int method, boolean success, Object... params);
}
