package org.dalvaria.IF;

/**
 * Calls into the engine's network layer. Every method is implemented by the native library "game".
 */
public class Net {
    public static native void logout();

    public static native void disconnect();

    public static native void transportMailInfo(String mailString, boolean dialogueMode);
}
