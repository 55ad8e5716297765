/*
 * Stand-in for the Facebook SDK's LoginManager: opens the login screen for a result; the screen
 * answers the account in its result's extras ("user_id", "access_token").
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();
    private AccessToken token;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (data != null && data.hasExtra("user_id")) {
                token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"));
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onError(new FacebookException("no account in the login answer"));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Unlike the SDK, which runs its own login activity, this starts whichever activity
        // answers the com.facebook.LOGIN action, with the permissions as a string-list extra.
        activity.startActivityForResult(new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }

    public void logOut() {
        token = null;
    }
}
