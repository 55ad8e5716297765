/*
 * Logs each request's method, URL and status code once the rest of the chain has answered.
 */
package com.belrevex.overseas.sdk.service.interceptor;

import com.belrevex.overseas.sdk.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // An IOException here skips the log line and propagates to the caller.
        Response response = chain.proceed(chain.request());
        LogUtil.print(chain.request().method() + " " + chain.request().url() + " -> " + response.code());
        return response;
    }
}
