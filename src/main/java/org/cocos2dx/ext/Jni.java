package org.cocos2dx.ext;

import android.content.pm.ApplicationInfo;

import org.dalvaria.IF.IF;

/**
 * The engine's hold on the game activity, set when the activity is created.
 */
public class Jni {
    /** True when the app is built debuggable. */
    public static boolean isDebugMode = false;
    private static IF gameActivity;

    public static void init(IF activity) {
        gameActivity = activity;
        isDebugMode = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static IF getGameActivity() {
        return gameActivity;
    }
}
