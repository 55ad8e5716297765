package com.belrevex.overseas.sdk.service.global;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.belrevex.overseas.sdk.api.MessageCallback;

/**
 * The page's "jsContext": the captcha page hands its result JSON (ret, randstr, ticket) here,
 * and it goes on to the callback on the main thread.
 */
public class JsBridge {
    private final MessageCallback messageCallback;

    public JsBridge(MessageCallback messageCallback) {
        this.messageCallback = messageCallback;
    }

    @JavascriptInterface
    public void verifyResult(String json) {
        new Handler(Looper.getMainLooper()).post(() -> messageCallback.process(0, true, json));
    }
}
