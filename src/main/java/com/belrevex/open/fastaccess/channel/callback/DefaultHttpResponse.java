/*
 * Wraps another response: failures are logged as warnings, and every result, failed or not, is
 * then handed to the wrapped response unchanged.
 */
package com.belrevex.open.fastaccess.channel.callback;

import android.app.Activity;

import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * Hands an HttpTask's result on, logging the failed ones first.
 */
public class DefaultHttpResponse implements AsyncHttpResponse {
    private final AsyncHttpResponse response;

    public DefaultHttpResponse(Activity activity, AsyncHttpResponse response) {
        this.response = response;
    }

    @Override
    public void getMsg(int responseCode, String msg) {
        // 1 is the success status used throughout this package; any other status still reaches the
        // wrapped response.
        if (responseCode != 1) {
            LogUtil.w("request failed, status " + responseCode + ": " + msg);
        }
        response.getMsg(responseCode, msg);
    }
}
