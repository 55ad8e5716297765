package com.belrevex.overseas.sdk.util;

import java.util.TreeMap;

public class FormatUtil {
    /**
     * Writes the key's value as "1" or "0": "1" or "true" is "1", "0" or "false" is "0", anything
     * else takes the default.
     */
    public static void checkIntegerBoolean(TreeMap<String, String> map, String key, boolean defaultValue) {
        String value = map.get(key);
        boolean yes = "1".equals(value) || "true".equalsIgnoreCase(value) || !"0".equals(value) && !"false".equalsIgnoreCase(value) && defaultValue;
        map.put(key, yes ? "1" : "0");
    }
}
