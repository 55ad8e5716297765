package com.belrevex.overseas.sdk.util;

/**
 * What an account name is, as the login request tells the server.
 */
public enum AccountType {
    ACCOUNT("account"), EMAIL("email"), PHONE("phone");

    private final String type;

    AccountType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
