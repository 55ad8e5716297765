package com.belrevex.open.fastaccess.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.belrevex.open.fastaccess.channel.application.AbstractApplicationImpl;
import com.belrevex.open.fastaccess.channel.bugly.BuglyDefaultImpl;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * The game's Application hooks of its publishing channel. At start it reads the channel settings
 * (assets/channel.properties) and loads the channel's classes by name:
 * impl.&lt;channel in lower case&gt;.AccessChannelApplication, which gets each hook, and
 * impl.&lt;channel in lower case&gt;.&lt;channel&gt;ChannelInterfaceImpl, which FastSdk hands each call to.
 * At create it installs the crash
 * handler, which logs each crash.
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
        BuildPackageInfo info = new BuildPackageInfo(settings);
        FastSdk.channel = (AbstractChannelInterfaceImpl) load(pkg + name + "ChannelInterfaceImpl", info);
        application = (AbstractApplicationImpl) load(pkg + "AccessChannelApplication", null);
        if (!application.isInheritedChannelApplication(app)) {
            application.attachBaseContext(app, base);
        }
    }

    public static void onApplicationCreate(Application app) {
        BuglyDefaultImpl.getInstance().initCrashReport(app, null, null, (thread, e) -> LogUtil.e("fastaccess", "crash in " + thread.getName(), e));
        if (!application.isInheritedChannelApplication(app)) {
            application.onApplicationCreate(app);
        }
    }

    public static void onApplicationTerminate(Application app) {
        application.onApplicationTerminate(app);
    }

    public static void onConfigurationChanged(Application app, Configuration newConfig) {
        application.onConfigurationChanged(app, newConfig);
    }

    /** A new className, made with info when it is given. */
    private static Object load(String className, BuildPackageInfo info) {
        try {
            Class<?> type = Class.forName(className);
            return info == null ? type.getDeclaredConstructor().newInstance() : type.getDeclaredConstructor(BuildPackageInfo.class).newInstance(info);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("channel class " + className, e);
        }
    }
}
