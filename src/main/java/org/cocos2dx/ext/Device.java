package org.cocos2dx.ext;

/**
 * Device state the engine reads.
 */
public class Device {
    private static String gotoType;

    /** The screen a tapped notification asks the game to open. */
    public static void setGotoType(String type) {
        gotoType = type;
    }

    public static String getGotoType() {
        return gotoType;
    }
}
