package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for the Adjust attribution SDK: it is started, follows the app's activities, and writes
 * each tracked event with its callback parameters to the Android log (tag Adjust).
 */
public class Adjust {
    public static void onCreate() {
        Log.i("Adjust", "started");
    }

    public static void onResume() {
        Log.d("Adjust", "resumed");
    }

    public static void onPause() {
        Log.d("Adjust", "paused");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", event.eventToken + " " + event.callbackParameters);
    }
}
