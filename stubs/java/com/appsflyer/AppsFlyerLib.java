/* Stand-in for the AppsFlyer attribution SDK: called members only; the device's AppsFlyer id is made once per process. */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private final String uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void start(Context context) {
        Log.i("AppsFlyer", "start " + context.getPackageName());
    }

    public void setCustomerUserId(String id) {
        Log.i("AppsFlyer", "customer user id " + id);
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }
}
