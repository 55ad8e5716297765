package com.talvidor.chatservicev2.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helpers of the chat screens.
 */
public class AZConstants {
    /** The entries of a message's media JSON; none when it is empty or not JSON. */
    public static Map<String, String> readMedia(String media) {
        Map<String, String> map = new HashMap<>();
        if (media == null || media.isEmpty())
            return map;
        try {
            JSONObject json = new JSONObject(media);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }
}
