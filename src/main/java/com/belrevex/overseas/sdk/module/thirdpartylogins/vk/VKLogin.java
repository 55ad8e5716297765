/*
 * Adds VK as a third-party login: doLogin stores the calling activity in the static ac and starts
 * VKLoginActivity, which finishes ac after a successful login. loginOut ends any active VK
 * session.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.vk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.vk.api.sdk.VK;

public class VKLogin extends ThirdPartyLoginInter {

    /**
     * Shared with VKLoginActivity, which finishes this activity on success and passes it to
     * AutoLoginFragment.loginFailed on failure; it is null until doLogin runs.
     */
    public static Activity ac;

    @Override
    public int getImageResId(Context context, int layoutId) {
        if (layoutId == R.layout.hl_item_account_bind) {
            return R.drawable.hl_sdk_vk;
        }
        return R.drawable.hl_sdk_vk;
    }

    @Override
    public void doLogin(BaseActivity baseActivity) {
        ac = baseActivity;
        Intent intent = new Intent(baseActivity, VKLoginActivity.class);
        baseActivity.startActivity(intent);
    }


    public static void loginOut() {
        if (VK.isLoggedIn()){
            VK.logout();
        }
    }
}
