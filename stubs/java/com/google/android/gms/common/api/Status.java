/* Stand-in for Google Play services' Status: called members only. */
package com.google.android.gms.common.api;

/**
 * Keeps only a code, so getStatusMessage always gives null, unlike Play services' Status, which
 * can carry a message.
 */
public class Status {
    private final int code;

    public Status(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getStatusCode() {
        return code;
    }

    public String getStatusMessage() {
        return null;
    }

    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + code + "}";
    }
}
