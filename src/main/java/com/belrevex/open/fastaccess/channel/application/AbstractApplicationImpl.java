package com.belrevex.open.fastaccess.channel.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * A channel's part in the game's Application (BelrevexApplication hands each hook to it); a
 * channel overrides what it needs.
 */
public abstract class AbstractApplicationImpl {
    public void attachBaseContext(Application application, Context context) {
    }

    public void onApplicationCreate(Application application) {
    }

    public void onApplicationTerminate(Application application) {
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
    }
}
