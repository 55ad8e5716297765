/*
 * Starts Google sign-in by keeping the calling screen in a static field and opening SignInActivity
 * from it.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;

/**
 * The Google login entry point; SignInActivity finishes the screen that started it.
 */
public class GoogleLogin extends ThirdPartyLoginInter {
    /**
     * Holds the screen that started the last sign-in, so SignInActivity can reach it. Each doLogin
     * replaces it, and nothing here clears it.
     */
    public static Activity ac;

    @Override
    public int getImageResId(Context context, int layoutId) {
        return R.drawable.hl_sdk_google;
    }

    @Override
    public void doLogin(BaseActivity baseActivity) {
        ac = baseActivity;
        baseActivity.startActivity(new Intent(baseActivity, SignInActivity.class));
    }
}
