package com.belrevex.overseas.sdk.service;

import com.belrevex.overseas.sdk.service.oversea.BelrevexHttpMethodsOversea;

/**
 * The SDK's one HTTP client; the overseas implementation does the requests.
 */
public class BelrevexHttpMethods {
    private static BelrevexHttpMethodsInterface instance;

    public static BelrevexHttpMethodsInterface getInstance() {
        if (instance == null) {
            instance = new BelrevexHttpMethodsOversea();
        }
        return instance;
    }
}
