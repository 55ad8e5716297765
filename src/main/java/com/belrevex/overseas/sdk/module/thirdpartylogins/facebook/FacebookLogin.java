package com.belrevex.overseas.sdk.module.thirdpartylogins.facebook;

import android.content.Context;

import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;

/**
 * The Facebook login entry point. This build has no Facebook sign-in yet, so a login attempt is
 * reported and its screen closed.
 */
public class FacebookLogin extends ThirdPartyLoginInter {
    @Override
    public int getImageResId(Context context, int layoutId) {
        return R.drawable.hl_sdk_facebook;
    }

    @Override
    public void doLogin(BaseActivity baseActivity) {
        reportInfo("facebook", "no Facebook sign-in in this build", true);
        baseActivity.finish();
    }

    public static void disconnectFromFacebook() {
    }
}
