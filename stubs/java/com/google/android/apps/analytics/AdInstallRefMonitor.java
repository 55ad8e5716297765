package com.google.android.apps.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the analytics SDK's install-referrer lookup: the referrer MyAnalyticsReceiver kept,
 * null when none came.
 */
public class AdInstallRefMonitor {
    public static String checkAdInstalledRef(Activity activity) {
        return activity.getSharedPreferences(MyAnalyticsReceiver.PREFS, Context.MODE_PRIVATE).getString("referrer", null);
    }
}
