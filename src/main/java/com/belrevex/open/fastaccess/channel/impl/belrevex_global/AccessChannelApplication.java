/*
 * Acts as the channel application hook for the global build. It reports whether the host
 * Application is the channel's own BELREVEX_GLOBALApplication, installs MultiDex once the base
 * context is attached, and on create initialises HLApplication and then looks up the Google
 * advertising ID. getGaid runs on a new background thread. A non-empty ID is stored in
 * HLSdk.googleADID and added as an HTTP header. It is then either sent at once through
 * FastSdk.setUserExtData, when BELREVEX_GLOBALChannelInterfaceImpl.activity is set, or kept in
 * that class's static gaid field for later.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.application.AbstractApplicationImpl;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.overseas.sdk.Application.HLApplication;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.util.AccessHttpService;

import java.util.HashMap;

public class AccessChannelApplication extends AbstractApplicationImpl {

    @Override
    public boolean isInheritedChannelApplication(Application application) {
        return application instanceof BELREVEX_GLOBALApplication;
    }

    @Override
    public void attachBaseContext(Application application, Context context) {
        super.attachBaseContext(application, context);
        // MultiDex is installed after super, so the base context is attached before secondary dex
        // files are loaded.
        MultiDex.install(application);
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        HLApplication.onAppCreate(application);
        getGaid(application);
    }

    public static void getGaid(Application application){
        final Application finalApplication = application;
        // getAdvertisingIdInfo is a blocking call, so it runs on its own thread instead of the
        // caller's. Each call to getGaid starts a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(finalApplication);
                    // TextUtils.isEmpty treats both null and "" as missing, so neither is stored
                    // or sent.
                    if(!TextUtils.isEmpty(advertisingIdInfo.getId())) {
                        HLSdk.googleADID = advertisingIdInfo.getId();
                        AccessHttpService.putGoogleAdidHeader(HLSdk.googleADID);
                        LogUtil.i("HLSdk.googleADID = " + HLSdk.googleADID);
                        if(BELREVEX_GLOBALChannelInterfaceImpl.activity != null) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("ACTION", "reyunOverSeaOpenApp");
                            params.put("CLASSFIELD", advertisingIdInfo.getId());
                            FastSdk.setUserExtData(BELREVEX_GLOBALChannelInterfaceImpl.activity,params);
                        }
                        else{
                            //activity尚未就绪，先保存gaid
                            BELREVEX_GLOBALChannelInterfaceImpl.gaid=advertisingIdInfo.getId();
                        }
                    }
                } catch (Exception e) {
                    // Any failure here is only printed. googleADID and the saved gaid stay as they
                    // were.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
