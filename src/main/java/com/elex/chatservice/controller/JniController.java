/*
 * Singleton that forwards named engine calls to the static jniHelper, which must be set before any
 * call or the call throws NullPointerException.
 */
package com.elex.chatservice.controller;

import com.elex.chatservice.util.IJniCallHelper;

/**
 * The chat's way into the engine: the game's JNI helper.
 */
public class JniController {
    public static IJniCallHelper jniHelper;

    private static final JniController instance = new JniController();

    public static JniController getInstance() {
        return instance;
    }

    /**
     * The result type is whatever the caller assigns it to; a wrong type fails with
     * ClassCastException at the caller.
     */
    public <T> T excuteJNIMethod(String methodName, Object[] params) {
        return jniHelper.excuteJNIMethod(methodName, params);
    }

    public void excuteJNIVoidMethod(String methodName, Object[] params) {
        jniHelper.excuteJNIVoidMethod(methodName, params);
    }
}
