package com.belrevex.open.fastaccess.channel.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * A channel's part in the game's Application (BelrevexApplication hands each hook to it); a
 * channel overrides what it needs.
 */
public abstract class AbstractApplicationImpl {
    /** Whether the game's Application is the channel's own, which runs these hooks itself. */
    public boolean isInheritedChannelApplication(Application application) {
        return false;
    }

    public void attachBaseContext(Application application, Context context) {
    }

    public void onApplicationCreate(Application application) {
    }

    public void onApplicationTerminate(Application application) {
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
    }
}
