package org.cocos2dx.ext;

import android.content.pm.ApplicationInfo;

import org.dalvaria.IF.IF;

/**
 * The engine's hold on the game activity.
 */
public class Jni {
    /** True when the app is built debuggable. */
    public static boolean isDebugMode = false;

    public static void init(IF activity) {
        isDebugMode = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static IF getGameActivity() {
        return IF.getInstance();
    }
}
