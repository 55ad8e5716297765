/*
 * Starts the device's OAID lookup through a helper class loaded by name; whichever way it ends,
 * SingleOaidCache logs the "oaid" header. The helper's finish callback moves to the UI thread of
 * context, so context must be an Activity. Any failure while loading or calling the helper is
 * caught and logged.
 */
package com.belrevex.open.fastaccess.channel.msa;

import android.app.Activity;
import android.content.Context;

import com.belrevex.open.fastaccess.channel.SingleOaidCache;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.lang.reflect.Method;

public class OaidFunction {
    /**
     * 初始化oaid获取任务
     */
    public static void setInitOaidTask(final Context context) {
        try {

            OaidAccessCallback oaidCallback = new OaidAccessCallback() {
                @Override
                public void onAccessFinish(String info) {

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("-------------get oaid callback");
                            SingleOaidCache.getInstance().reset(true, "setInitOaidTask callback");
                        }
                    });
                }
            };

            LogUtil.e("-------------init oaid task....");
            //反射加载MiitHelper，未集成时走异常分支
            Class<?> helperClass = Class.forName("com.belrevex.open.fastaccess.channel.msa.MiitHelper");
            // The helper needs a public no-argument constructor, and getMethod below needs a
            // public init(Context, OaidAccessCallback).
            Object helper = helperClass.newInstance();
            Method method = helperClass.getMethod("init", Context.class, OaidAccessCallback.class);
            method.invoke(helper, context, oaidCallback);
        } catch (Throwable e) {
            LogUtil.e("-------------init oaid task----have error but no matter");
            //获取失败时同样重置缓存
            SingleOaidCache.getInstance().reset(true, "setInitOaidTask exception");
            e.printStackTrace();
        }
    }
}
