/*
 * Keeps the application context in a static field. At start-up it starts the Adjust and AppsFlyer
 * integrations reached through reflection, then asks Util for the Google advertising id. onCreate
 * only forwards to onAppCreate, which is static, so it can also be called with another
 * Application.
 */
package com.belrevex.overseas.sdk.Application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.belrevex.overseas.sdk.reflection.AdjustReflectUtil;
import com.belrevex.overseas.sdk.reflection.AppsFlyerReflectUtil;

public class HLApplication extends Application {

    public static Context appContext;
    public static final Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        onAppCreate(this);
    }

    public static void onAppCreate(Application app) {
        appContext = app;
        // Each integration runs only when its reflection helper returns an instance.
        if (AdjustReflectUtil.getInstance() != null) {
            AdjustReflectUtil.getInstance().Adjust_OnCreate(appContext);
            app.registerActivityLifecycleCallbacks(new AdjustReflectUtil.AdjustLifecycleCallbacks());
        }
        if (AppsFlyerReflectUtil.getInstance() != null) {
            AppsFlyerReflectUtil.getInstance().start(app);
        }
        com.belrevex.overseas.sdk.util.Util.getGoogleAdid(appContext);
    }
}
