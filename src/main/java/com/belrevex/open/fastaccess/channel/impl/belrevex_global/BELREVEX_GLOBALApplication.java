/*
 * Is a HLApplication subclass that installs MultiDex right after the base context is attached and
 * starts the background advertising-ID lookup at the end of onCreate.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.belrevex.overseas.sdk.Application.HLApplication;

public class BELREVEX_GLOBALApplication extends HLApplication {
    /**
     * 应用程序启动时会先执行此方法
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        Log.i("GLOBALApplication","MultiDex.install");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, so HLApplication is set up before the lookup thread starts.
        AccessChannelApplication.getGaid(this);
    }

}
