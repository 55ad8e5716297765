/*
 * The login module HLSdk delegates to: it is initialised once with the SDK and the game's
 * callback, then handles login, logout, account management and the lifecycle forwards.
 */
package com.belrevex.overseas.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public interface OverseaLogin {
    void init(IHLSdk sdk, Activity activity, LoginCallback loginCallback);

    void accountManage();

    void login(Activity activity);

    void logout(Activity activity);

    void onPause(Context context);

    void onResume(Context context);

    void onConfigurationChanged(Context context, Configuration newConfig);

    void onDestroy(Context context);
}
