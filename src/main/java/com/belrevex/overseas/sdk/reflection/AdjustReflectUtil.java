/*
 * Drives Adjust without a compile-time dependency. getInstance looks up the Adjust class by name
 * and caches a wrapper around it. Each later call finds a static Adjust method by name and invokes
 * it. AdjustLifecycleCallbacks, once registered with the Application, forwards each activity's
 * resume and pause to Adjust. Reflection failures are printed and swallowed, so a missing method
 * costs only that one call.
 */
package com.belrevex.overseas.sdk.reflection;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reaches the Adjust SDK through reflection; getInstance answers null when the app has no Adjust.
 */
public class AdjustReflectUtil {
    private static AdjustReflectUtil instance;
    private final Class<?> adjust;

    private AdjustReflectUtil(Class<?> adjust) {
        this.adjust = adjust;
    }

    public static AdjustReflectUtil getInstance() {
        // A failed lookup returns before instance is set, so each later getInstance tries the
        // lookup again.
        if (instance == null) {
            try {
                instance = new AdjustReflectUtil(Class.forName("com.adjust.sdk.Adjust"));
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        return instance;
    }

    /**
     * Looks up a public static method with no parameters by name and invokes it with a null
     * receiver; for example, call("onResume") runs Adjust.onResume().
     */
    private void call(String name) {
        try {
            Method method = adjust.getMethod(name);
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Adjust_OnCreate(Context context) {
        call("onCreate");
    }

    /**
     * Tracks the event (its name is the Adjust event token) with each argument as a callback
     * parameter.
     */
    public void Adjust_trackEvent(String eventName, TreeMap<String, String> args) {
        try {
            // The event class is looked up by name on each call rather than cached.
            Class<?> eventClass = Class.forName("com.adjust.sdk.AdjustEvent");
            Object event = eventClass.getConstructor(String.class).newInstance(eventName);
            Method add = eventClass.getMethod("addCallbackParameter", String.class, String.class);
            // Callback parameters are added in the TreeMap's sorted key order before the event is
            // handed to Adjust.trackEvent.
            for (Map.Entry<String, String> arg : args.entrySet()) {
                add.invoke(event, arg.getKey(), arg.getValue());
            }
            adjust.getMethod("trackEvent", eventClass).invoke(null, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Being a nested class, it may use the private call method. It acts only on resume and pause,
     * and leaves the other lifecycle steps empty.
     */
    public static class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            getInstance().call("onResume");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            getInstance().call("onPause");
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
