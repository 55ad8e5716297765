package com.belrevex.open.fastaccess.channel.util;

/**
 * Receives an HttpTask's result on the main thread (status as in HttpTaskResult).
 */
public interface AsyncHttpResponse {
    void getMsg(int responseCode, String msg);
}
