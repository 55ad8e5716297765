package com.elex.chatservice.model;

/**
 * The chat's settings.
 */
public class ConfigManager {
    /** True when the device has a speech recognizer for voice input. */
    public static boolean isSpeechRecognition = false;
}
