/*
 * Wraps the AppsFlyerLib singleton, fetched by reflection on the first getInstance, and calls its
 * start, setCustomerUserId and getAppsFlyerUID methods by name. Each call prints and swallows
 * reflection failures, in which case getUid returns null.
 */
package com.belrevex.overseas.sdk.reflection;

import android.app.Application;

/**
 * Reaches the AppsFlyer SDK through reflection; getInstance answers null when the app has none.
 */
public class AppsFlyerReflectUtil {
    private static AppsFlyerReflectUtil instance;
    private final Object lib;

    private AppsFlyerReflectUtil(Object lib) {
        this.lib = lib;
    }

    public static AppsFlyerReflectUtil getInstance() {
        if (instance == null) {
            try {
                // Calls the static AppsFlyerLib.getInstance and keeps the object it returns. Any
                // failure returns null without caching, so the next call tries again.
                instance = new AppsFlyerReflectUtil(Class.forName("com.appsflyer.AppsFlyerLib").getMethod("getInstance").invoke(null));
            } catch (Exception e) {
                return null;
            }
        }
        return instance;
    }

    public void start(Application app) {
        try {
            // The method is looked up on the object's runtime class with a Context parameter, and
            // the Application is passed as that Context.
            lib.getClass().getMethod("start", android.content.Context.class).invoke(lib, app);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCustomerUid(String uid) {
        try {
            lib.getClass().getMethod("setCustomerUserId", String.class).invoke(lib, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUid(android.content.Context context) {
        try {
            return (String) lib.getClass().getMethod("getAppsFlyerUID", android.content.Context.class).invoke(lib, context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
