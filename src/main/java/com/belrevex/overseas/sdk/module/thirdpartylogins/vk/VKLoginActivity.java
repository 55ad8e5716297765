/*
 * Runs the VK side of login in its own activity: onCreate opens VK authorization, and
 * onActivityResult passes the result to VK.onActivityResult with a callback. When a token arrives,
 * one shared listener receives the server's User or error. The request goes to channelLogin while
 * the login view is showing, and otherwise to bindChannelOrLogin with a parameter map. The
 * listener and the map are reused for retries: a validation failure restarts VK login, and a
 * verify-limit error shows a verification dialog whose answer is added to the map before the
 * request is resent.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.vk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrevex.overseas.sdk.api.MessageCallback;
import com.belrevex.overseas.sdk.fragment.AutoLoginFragment;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.service.global.TencentVerificationCode;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.Arrays;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts VK authorization on creation, sends the returned token to the Belrevex server, then sends
 * the result as a local LOGIN or BIND broadcast and finishes.
 */
public class VKLoginActivity extends FragmentActivity {
    /**
     * Created in onLogin and reused by the verification-dialog retry, so both server calls report
     * into the same success and error handling.
     */
    private ObserverOnNextAndErrorListener<User> listener;
    /**
     * Kept in a field so the dialog's own callback can dismiss it once a result arrives.
     */
    TencentVerificationCode customDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // VK delivers the outcome to onActivityResult below, so this activity has to stay open
        // until then.
        VK.login(this, Arrays.asList(VKScope.WALL,
                VKScope.PHOTOS));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A new callback is built for each result; VK.onActivityResult calls onLogin or
        // onLoginFailed on it only when it recognises the result.
        VKAuthCallback callback = new VKAuthCallback() {
            @Override
            public void onLogin(@NotNull final VKAccessToken vkAccessToken) {
                vkAccessToken.getEmail();
                vkAccessToken.getPhone();

                // Holds the parameters for bindChannelOrLogin and lives outside the listener, so
                // the verification retry can add randStr and ticket to the same map and resend it.
                final HashMap<String, Object> listData = new HashMap<>();

                listener = new ObserverOnNextAndErrorListener<User>() {
                    @Override
                    public void onNext(User user) {
                        user.setNikeName(vkAccessToken.getEmail());
                        // Type 4 marks a user whose channel is "vk"; any other channel gives 0.
                        int type = "vk".equals(user.getChannel()) ? 4 : 0;
                        LoginInfo userLoginInfo = new LoginInfo(user, type, "");
                        String action = "com.belrevex.overseas.sdk.receiver.local.LOGIN";
                        // Switches to BIND when the login view is hidden and a user with a
                        // non-empty access token is already logged in, so receivers attach VK to
                        // that account instead of starting a new login.
                        if (!BelrevexChannelInfo.getInstance().isShowLoginView() && BelrevexChannelInfo.getInstance().getUserLoginInfo() != null &&
                                !TextUtils.isEmpty(BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getAccessToken())) {
                            action = "com.belrevex.overseas.sdk.receiver.local.BIND";
                        }
                        Intent intent = new Intent(action);
                        intent.putExtra("loginResult", true);
                        intent.putExtra("user", userLoginInfo);
                        intent.putExtra("BIND_CHANNEL", "vk");
                        String phoneOr;
                        // Shows the email, or the phone when the email is null or empty.
                        if (TextUtils.isEmpty(vkAccessToken.getEmail())) {
                            phoneOr = vkAccessToken.getPhone();
                        } else {
                            phoneOr = vkAccessToken.getEmail();
                        }
                        intent.putExtra("BIND_SHOW", phoneOr);
                        LocalBroadcastManager.getInstance(VKLoginActivity.this).sendBroadcast(intent);
                        // Closes this activity and the activity that started the login, so control
                        // returns past both.
                        VKLoginActivity.this.finish();
                        if (VKLogin.ac != null) {
                            VKLogin.ac.finish();
                        }
                    }

                    @Override
                    public void onError(BelrevexException e) {
                        // A failed channel validation clears the VK session and reopens
                        // authorization, whose result comes back to onActivityResult with a fresh
                        // token.
                        if (e.getCode() == BelrevexException.CHANNEL_LOGIN_VALIDATE_FAILED) {
                            VKLogin.loginOut();
                            VK.login(VKLoginActivity.this, Arrays.asList(VKScope.WALL,
                                    VKScope.PHOTOS));
                        } else if (e.getCode()== BelrevexException.SECRET_VERIFY_LIMIT){
                            // runOnUiThread makes sure the dialog is built and shown on the main
                            // thread, whatever thread onError runs on.
                            VKLoginActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    customDialog = new TencentVerificationCode(VKLoginActivity.this, new MessageCallback() {
                                        @Override
                                        public void process(int handleCode, boolean isSuccess, String message) {
                                            try {
                                                LogUtil.e("收到验证返回结果params:"+message);
                                                JSONObject params = new JSONObject(message);
                                                // The dialog's message is JSON; ret 0 means the
                                                // check passed, and randstr and ticket are then read
                                                // from it.
                                                int ret = params.getInt("ret");
                                                if (ret==0){
                                                    String randstr = null;
                                                    String ticket = null;
                                                    try {
                                                        randstr = params.getString("randstr");
                                                        ticket = params.getString("ticket");
                                                    } catch (JSONException e) {
                                                        LogUtil.e("参数异常:"+e.getMessage());
                                                        e.printStackTrace();
                                                    }
                                                    // The pair is added only when randstr is non-empty;
                                                    // otherwise the request is resent with the map
                                                    // unchanged.
                                                    if (randstr!=null && !randstr.isEmpty()){
                                                        listData.put("randStr",randstr);
                                                        listData.put("ticket",ticket);
                                                    }
                                                    customDialog.dismiss();
                                                    // Sends the map through bindChannelOrLogin with the
                                                    // same listener, so the reply is handled like the
                                                    // first one.
                                                    BelrevexHttpMethods.getInstance().bindChannelOrLogin(VKLoginActivity.this, listData, listener);
                                                }else {
                                                    // A non-zero ret closes the dialog and ends the
                                                    // login without sending a broadcast.
                                                    customDialog.dismiss();
                                                    ThirdPartyLoginInter.reportInfo("facebook", "Message:"+e.getMessage() ,true);
                                                    VKLoginActivity.this.finish();
                                                }
                                            } catch (JSONException e) {
                                                // Malformed JSON also ends the login without sending
                                                // a broadcast.
                                                LogUtil.e("登录解析异常e:"+e.getMessage());
                                                ThirdPartyLoginInter.reportInfo("facebook", "Message:"+e.getMessage() ,true);
                                                VKLoginActivity.this.finish();
                                            }
                                        }
                                    });
                                    customDialog.setCanceledOnTouchOutside(false);
                                    customDialog.show();
                                }
                            });
                        } else {
                            // Any other server error is reported, passed to AutoLoginFragment
                            // through the starting activity, and then this activity closes.
                            ThirdPartyLoginInter.reportInfo("vk", "Message:" + e.getMessage() , false);
                            AutoLoginFragment.loginFailed(VKLogin.ac, e.getMessage());
                            VKLoginActivity.this.finish();
                        }
                    }
                };
                // While the login view is showing, the token goes straight to channelLogin;
                // otherwise its fields go into listData so a later retry can reuse them.
                if (BelrevexChannelInfo.getInstance().isShowLoginView()) {
                    BelrevexHttpMethods.getInstance().channelLogin(VKLoginActivity.this, "vk", vkAccessToken.getUserId() + "", vkAccessToken.getAccessToken(), vkAccessToken.getPhone(), vkAccessToken.getEmail(), listener);
                } else {
                    listData.put("channel", "vk");
                    listData.put("channelUid", vkAccessToken.getUserId() + "");
                    listData.put("sessionId", vkAccessToken.getAccessToken());
                    listData.put("nickName", vkAccessToken.getPhone());
                    listData.put("email", vkAccessToken.getEmail());
                    BelrevexHttpMethods.getInstance().bindChannelOrLogin(VKLoginActivity.this, listData, listener);

                }
            }

            @Override
            public void onLoginFailed(int errCode) {
                // VK's own failure code is logged, reported and passed to AutoLoginFragment before
                // this activity closes.
                LogUtil.e("VK onLoginFailed "  + errCode);
                ThirdPartyLoginInter.reportInfo("vk", "errCode:" + errCode , true);
                AutoLoginFragment.loginFailed(VKLogin.ac, "errCode:" + errCode);
                finish();

            }
        };
        // When data is null, short-circuit evaluation skips VK.onActivityResult; in that case, or
        // when VK does not claim the result, the login is treated as failed and the activity
        // closes.
        if (data == null || !VK.onActivityResult(requestCode, resultCode, data, callback)) {
            super.onActivityResult(requestCode, resultCode, data);
            LogUtil.e("VK onLoginFailed " + "Result is null");
            // Reports the result extras when there are any, and " null" otherwise.
            ThirdPartyLoginInter.reportInfo("vk", "Result " + (data!=null && data.getExtras()!=null? data.getExtras().toString()  : " null"),true);
            AutoLoginFragment.loginFailed(VKLogin.ac, "no VK login");
            finish();
        }

    }
}
