package com.elex.chatservice.model;

import java.util.HashMap;

/**
 * The game's texts by key, as the game puts them in texts. {0}, {1}… in a text take the args; a
 * key with no text reads as itself.
 */
public class LanguageManager {
    public static final HashMap<String, String> texts = new HashMap<>();

    public static String getLangByKey(String key, String... args) {
        String text = texts.containsKey(key) ? texts.get(key) : key;
        for (int i = 0; i < args.length; i++)
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        return text;
    }
}
