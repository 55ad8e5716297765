/*
 * Keeps one process-wide header map that HeaderInterceptor copies onto every request. init must
 * run before the first request so udid is present; the other setters merge more headers in later.
 */
package com.belrevex.overseas.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The headers sent with every SDK request; "udid" is this install's device id.
 */
public class AccessHttpService {
    /**
     * Shared static state: filled by init and the put methods, read by HeaderInterceptor on each
     * request.
     */
    private static final Map<String, String> headers = new HashMap<>();

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences("hl_account", Context.MODE_PRIVATE);
        // Only the first init makes an id; later launches reuse the stored one, so udid stays
        // fixed until the app's data is cleared.
        if (!sp.contains("udid")) {
            sp.edit().putString("udid", UUID.randomUUID().toString()).apply();
        }
        headers.put("udid", sp.getString("udid", null));
    }

    public static Map<String, String> getHeaders() {
        return headers;
    }

    public static void putAccessHeader(Map<String, String> map) {
        headers.putAll(map);
    }

    public static void putGoogleAdidHeader(String gaid) {
        headers.put("gaid", gaid);
    }

    public static String getUDID() {
        return headers.get("udid");
    }
}
