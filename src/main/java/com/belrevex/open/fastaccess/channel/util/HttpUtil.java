/*
 * Builds an HttpURLConnection for a form request. It sets the method, read and connect timeouts
 * and doOutput, then a form-urlencoded Content-Type, then each given header. The caller writes any
 * body and reads the answer. headers must not be null, because the loop reads its entries.
 */
package com.belrevex.open.fastaccess.channel.util;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil {
    /** A connection to url with the method, timeouts and headers; doOutput when a form body follows. */
    public static HttpURLConnection createHttpConn(String url, String method, int readTimeout, int connectTimeout, boolean doOutput, Map<String, String> headers) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setReadTimeout(readTimeout);
        conn.setConnectTimeout(connectTimeout);
        conn.setDoOutput(doOutput);
        // Set before the headers loop, so a Content-Type entry in headers replaces the form type.
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        return conn;
    }
}
