package com.belrevex.open.fastaccess.channel.util;

/**
 * A refused request; code tells why (e.g. "5": the host is not approved).
 */
public class BelrevexException extends Exception {
    public BelrevexException(String msg, String code) {
        super(msg + " (" + code + ")");
    }
}
