package com.belrevex.overseas.sdk.module.thirdpartylogins;

import android.content.Context;

import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.util.LogUtil;

/**
 * A third-party login offered by the SDK: its icon and its login flow.
 */
public abstract class ThirdPartyLoginInter {
    public abstract int getImageResId(Context context, int layoutId);

    public abstract void doLogin(BaseActivity activity);

    /**
     * Logs a third-party login's outcome.
     */
    public static void reportInfo(String channel, String info, boolean isError) {
        if (isError) {
            LogUtil.e(channel + " login: " + info);
        } else {
            LogUtil.print(channel + " login: " + info);
        }
    }
}
