/*
 * Runs the Facebook sign-in for an SDK screen. doLogin registers a callback and opens Facebook's
 * login, asking for public_profile and email. On success, the token's user id and token go to the
 * account server: through channelLogin when the login view is shown, otherwise through
 * bindChannelOrLogin. The server's user is then broadcast locally and the screen closes. A cancel
 * and each error end in AutoLoginFragment.loginFailed, and a server error first logs out of
 * Facebook.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.facebook;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.fragment.AutoLoginFragment;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The Facebook login: Facebook's login screen answers the screen that started it (BaseActivity
 * hands its results to callbackManager), then the account server logs the Facebook account in or
 * binds it to the current user, and the result goes out as a LOGIN or BIND broadcast.
 */
public class FacebookLogin extends ThirdPartyLoginInter {
    /**
     * One manager for the process, shared by each doLogin; Facebook's answers reach the registered
     * callback only through it.
     */
    public static final CallbackManager callbackManager = CallbackManager.Factory.create();

    @Override
    public int getImageResId(Context context, int layoutId) {
        return R.drawable.hl_sdk_facebook;
    }

    @Override
    public void doLogin(BaseActivity baseActivity) {
        // The callback is registered before the login starts, so the answer that arrives later
        // through callbackManager finds it.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                // One listener serves both server calls below, so login and bind end in the same
                // broadcast or failure.
                ObserverOnNextAndErrorListener<User> listener = new ObserverOnNextAndErrorListener<User>() {
                    @Override
                    public void onNext(User user) {
                        BelrevexChannelInfo info = BelrevexChannelInfo.getInstance();
                        // bind is true only when the login view is hidden and a stored login has a
                        // user with a non-empty access token. For example, a hidden login view
                        // with a stored token "abc" sends BIND, while a shown login view always
                        // sends LOGIN.
                        boolean bind = !info.isShowLoginView() && info.getUserLoginInfo() != null && !TextUtils.isEmpty(info.getUserLoginInfo().getUser().getAccessToken());
                        Intent intent = new Intent(bind ? "com.belrevex.overseas.sdk.receiver.local.BIND" : "com.belrevex.overseas.sdk.receiver.local.LOGIN");
                        intent.putExtra("loginResult", true);
                        // The login type is 2 when the server's user came back on the facebook
                        // channel and 0 otherwise; the current account is left empty.
                        intent.putExtra("user", new LoginInfo(user, "facebook".equals(user.getChannel()) ? 2 : 0, ""));
                        intent.putExtra("BIND_CHANNEL", "facebook");
                        // BIND_SHOW carries the Facebook user id taken from the access token.
                        intent.putExtra("BIND_SHOW", token.getUserId());
                        // Sent through LocalBroadcastManager, so only receivers registered with it
                        // in this process get the result.
                        LocalBroadcastManager.getInstance(baseActivity).sendBroadcast(intent);
                        // Only the success path closes the screen here; the failure paths pass it
                        // to AutoLoginFragment.loginFailed instead.
                        baseActivity.finish();
                    }

                    @Override
                    public void onError(BelrevexException e) {
                        // Logging out of Facebook clears its session, so a retry goes through
                        // Facebook's login again instead of keeping the token the server refused.
                        disconnectFromFacebook();
                        reportInfo("facebook", "Message:" + e.getMessage(), true);
                        AutoLoginFragment.loginFailed(baseActivity, e.getMessage());
                    }
                };
                // Same switch as the bind test in onNext: a shown login view means a plain login
                // with the Facebook account.
                if (BelrevexChannelInfo.getInstance().isShowLoginView()) {
                    BelrevexHttpMethods.getInstance().channelLogin(baseActivity, "facebook", token.getUserId(), token.getToken(), listener);
                } else {
                    // The bind request names the channel, the Facebook user id as channelUid, and
                    // the access token as sessionId.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("channel", "facebook");
                    params.put("channelUid", token.getUserId());
                    params.put("sessionId", token.getToken());
                    BelrevexHttpMethods.getInstance().bindChannelOrLogin(baseActivity, params, listener);
                }
            }

            @Override
            public void onCancel() {
                // A cancel is logged as an error, and loginFailed receives "cancelled" as its
                // message.
                reportInfo("facebook", "cancelled", true);
                AutoLoginFragment.loginFailed(baseActivity, "cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                reportInfo("facebook", "Message:" + error.getMessage(), true);
                AutoLoginFragment.loginFailed(baseActivity, error.getMessage());
            }
        });
        // Facebook answers through callbackManager after this call returns, not from within it.
        LoginManager.getInstance().logInWithReadPermissions(baseActivity, Arrays.asList("public_profile", "email"));
    }

    /**
     * Clears only the Facebook session; the SDK's stored login in BelrevexChannelInfo is not
     * touched.
     */
    public static void disconnectFromFacebook() {
        LoginManager.getInstance().logOut();
    }
}
