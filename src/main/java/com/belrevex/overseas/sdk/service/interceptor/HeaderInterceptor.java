/*
 * OkHttp interceptor that copies the shared static header map onto each outgoing request before
 * passing it down the chain.
 */
package com.belrevex.overseas.sdk.service.interceptor;

import com.belrevex.overseas.sdk.util.AccessHttpService;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the access headers (device, channel, GAID) to every request.
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // Reads the live map, so headers added later, such as gaid once it is fetched, reach later
        // requests.
        for (Map.Entry<String, String> header : AccessHttpService.getHeaders().entrySet()) {
            // header() replaces a same-named header already on the request instead of adding a
            // second one.
            builder.header(header.getKey(), header.getValue());
        }
        return chain.proceed(builder.build());
    }
}
