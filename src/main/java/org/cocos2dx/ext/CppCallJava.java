package org.cocos2dx.ext;

import android.content.Context;

/**
 * Java answers the engine asks for.
 */
public class CppCallJava {
    /** The app's label. */
    public static String getAppName() {
        Context context = Jni.getGameActivity();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
