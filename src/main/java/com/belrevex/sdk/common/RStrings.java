/*
 * Maps fixed English texts to keys; get returns null for any key not put in the static block.
 */
package com.belrevex.sdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's texts by key.
 */
public class RStrings {
    private static final Map<String, String> texts = new HashMap<>();

    static {
        texts.put("Key_Network_Error", "Network error, please try again later");
        texts.put("Key_Request_Network", "Connecting…");
    }

    public static String get(String key) {
        return texts.get(key);
    }
}
