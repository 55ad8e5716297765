package com.belrevex.open.fastaccess.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.belrevex.open.fastaccess.channel.application.AbstractApplicationImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * The game's Application hooks of its publishing channel. At start it reads the channel settings
 * (assets/channel.properties) and loads the channel's classes by name:
 * impl.&lt;channel in lower case&gt;.AccessChannelApplication, which gets each hook, and
 * impl.&lt;channel in lower case&gt;.&lt;channel&gt;ChannelInterfaceImpl, which FastSdk hands each call to.
 * A class that is absent is logged, and its part does nothing.
 */
public class BelrevexApplication {
    private static AbstractApplicationImpl application;

    public static void attachBaseContext(Application app, Context base) {
        Properties settings = new Properties();
        try (InputStream in = base.getAssets().open("channel.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String name = settings.getProperty("channel");
        String pkg = "com.belrevex.open.fastaccess.channel.impl." + name.toLowerCase(Locale.ROOT) + ".";
        FastSdk.channelInfo = new ChannelInfo(settings);
        FastSdk.channel = (AbstractChannelInterfaceImpl) load(pkg + name + "ChannelInterfaceImpl", new AbstractChannelInterfaceImpl() {
        });
        application = (AbstractApplicationImpl) load(pkg + "AccessChannelApplication", new AbstractApplicationImpl() {
        });
        application.attachBaseContext(app, base);
    }

    public static void onApplicationCreate(Application app) {
        application.onApplicationCreate(app);
    }

    public static void onApplicationTerminate(Application app) {
        application.onApplicationTerminate(app);
    }

    public static void onConfigurationChanged(Application app, Configuration newConfig) {
        application.onConfigurationChanged(app, newConfig);
    }

    private static Object load(String className, Object absent) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Log.w("BelrevexApplication", "channel class absent, its part does nothing: " + className + " (" + e + ")");
            return absent;
        }
    }
}
