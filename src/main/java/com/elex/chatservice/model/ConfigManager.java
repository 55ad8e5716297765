package com.elex.chatservice.model;

/**
 * The chat's settings.
 */
public class ConfigManager {
    /** True when the device has a speech recognizer for voice input. */
    public static boolean isSpeechRecognition = false;
    /** The game's UI scale; 0 or less leaves sizes unscaled. */
    public static float scaleRatio;

    private static final ConfigManager instance = new ConfigManager();
    public boolean scaleFontandUI;
    public String gameLang;

    public static ConfigManager getInstance() {
        return instance;
    }
}
