package com.belrevex.overseas.sdk.service;

/**
 * An error of an SDK call: the server's error code, or -1 for a network or parse failure.
 */
public class BelrevexException extends RuntimeException {
    public static final int CHANNEL_LOGIN_VALIDATE_FAILED = 1005;
    public static final int SECRET_VERIFY_LIMIT = 1006;

    private final int code;

    public BelrevexException(int code, Throwable cause) {
        super(cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
