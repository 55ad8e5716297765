package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the analytics SDK's install-referrer receiver: keeps the referrer the install
 * broadcast brings, for AdInstallRefMonitor.
 */
public class MyAnalyticsReceiver extends BroadcastReceiver {
    static final String PREFS = "install_referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("referrer", intent.getStringExtra("referrer")).apply();
    }
}
