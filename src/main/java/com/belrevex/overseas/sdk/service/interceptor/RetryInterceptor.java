package com.belrevex.overseas.sdk.service.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Tries a request again, up to maxRetry more times, while it fails to connect.
 */
public class RetryInterceptor implements Interceptor {
    private final int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        for (int i = 0; ; i++) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                if (i >= maxRetry) {
                    throw e;
                }
            }
        }
    }
}
