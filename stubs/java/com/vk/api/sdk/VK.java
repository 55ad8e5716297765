/* Stand-in for the VK SDK's VK entry point: called members only. */
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.Collection;

public class VK {
    private static VKAccessToken token;

    public static void login(Activity activity, Collection<VKScope> scopes) {
        activity.startActivityForResult(new Intent("com.vk.auth.LOGIN"), 282);
    }

    public static boolean isLoggedIn() {
        return token != null;
    }

    public static void logout() {
        token = null;
    }

    /** The account is the one the VK screen answered in the result's extras. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != 282) {
            return false;
        }
        if (data.hasExtra("user_id")) {
            token = new VKAccessToken(data.getIntExtra("user_id", 0), data.getStringExtra("access_token"), data.getStringExtra("email"), data.getStringExtra("phone"));
            callback.onLogin(token);
        } else {
            callback.onLoginFailed(resultCode);
        }
        return true;
    }
}
