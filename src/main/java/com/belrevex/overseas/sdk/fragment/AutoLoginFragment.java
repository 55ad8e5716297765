/*
 * Runs a login without user input behind a loading animation and reports the outcome to the rest
 * of the SDK as a local broadcast. When the activity is created, the stored login type starts one
 * of three third-party logins or a trial request whose result comes back to the one listener
 * field. A response with a uid becomes a LoginInfo that is broadcast as a success. A
 * SECRET_VERIFY_LIMIT error opens a verification dialog whose answer retries the trial login, and
 * other errors go through loginFailed. The static loginFailed lets code outside the fragment end
 * the login, but only while this fragment is the one shown.
 */
package com.belrevex.overseas.sdk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.belrevex.overseas.sdk.api.MessageCallback;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.module.thirdpartylogins.facebook.FacebookLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.google.GoogleLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.vk.VKLogin;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.service.global.TencentVerificationCode;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginFragment extends BaseFragment {

    /**
     * Handles every trial-login response. The verification retry below passes this same field back
     * into trialLogin, so the retry's result also lands here, and another limit error opens a new
     * dialog.
     */
    private ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener = new ObserverOnNextAndErrorListener<User>() {

        @Override
        public void onNext(User user) {
            // Without a uid the response is reported and the screen closes, but no success or
            // failure broadcast is sent.
            if (user.getUid() == null) {
                ThirdPartyLoginInter.reportInfo("belrevex", "User:"+user.toString(), false);
                mActivity.finish();
                return;
            }
            // When the name contains that two-character marker, its first two characters are cut:
            // "游客1234" becomes "1234".
            if (!TextUtils.isEmpty(user.getUsername()) && user.getUsername().contains("游客")) {
                user.setUsername(user.getUsername().substring(2));
            }
            LoginInfo loginInfo = new LoginInfo(user, -2, "guest");
            loginInfo.setPassword("guest");
            // Broadcast first, then close, because sendLoginResultBroadcast uses the holding
            // activity as its context.
            sendLoginSuccessBroadcast(loginInfo);
            mActivity.finish();
        }

        @Override
        public void onError(BelrevexException e) {
            LogUtil.print("onErorr回调:" + e.getCode() + ",msg:" + e.getMessage());
            // This code opens the captcha; every other error ends the login.
            if (e.getCode() == BelrevexException.SECRET_VERIFY_LIMIT) {
                // Android dialogs must be created and shown on the main thread, so the dialog is
                // built inside runOnUiThread.
                getHoldingActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog's callback gets a JSON message whose ret field decides the
                        // outcome: 0 retries the trial login, and any other value reports the
                        // error and closes the screen.
                        customDialog = new TencentVerificationCode(getHoldingActivity(), new MessageCallback() {
                            @Override
                            public void process(int function, boolean success, String message) {
                                // 验证成功的系列参数 通过message 以Json 返回。 值： randstr ticket
                                try {
                                    HashMap<String, Object> loginParams = new HashMap<>();
                                    LogUtil.e("收到验证返回结果params:" + message);
                                    JSONObject result = new JSONObject(message);
                                    int ret = result.getInt("ret");
                                    if (ret == 0) {
                                        // If randstr or ticket is absent, the inner catch leaves
                                        // them null. A null or empty randstr keeps loginParams
                                        // empty, so the retry is sent without verification fields.
                                        String randstr = null, ticket = null;
                                        try {
                                            randstr = result.getString("randstr");
                                            ticket = result.getString("ticket");
                                        } catch (JSONException e1) {
                                            LogUtil.e("参数异常:" + e1.getMessage());
                                            e1.printStackTrace();
                                        }
                                        if (randstr != null && !randstr.isEmpty()) {
                                            loginParams.put("randStr", randstr);
                                            loginParams.put("ticket", ticket);
                                        }
                                        customDialog.dismiss();
                                        BelrevexHttpMethods.getInstance().trialLogin(mActivity, loginParams, observerOnNextAndErrorListener);
                                    } else {
                                        customDialog.dismiss();
                                        // The report carries the message of the original login
                                        // error e, not of the verification result, and the screen
                                        // closes without a fail broadcast.
                                        ThirdPartyLoginInter.reportInfo("belrevex", "Message:"+e.getMessage(), true);
                                        getHoldingActivity().finish();
                                    }
                                } catch (JSONException e1) {
                                    // A message that is not JSON, or that has no ret field, ends
                                    // here and the screen is closed.
                                    LogUtil.e("登录解析异常e:" + e1.getMessage());
                                    ThirdPartyLoginInter.reportInfo("belrevex", "Message:"+e1.getMessage(), true);
                                    getHoldingActivity().finish();
                                }
                            }
                        });
                        customDialog.setCanceledOnTouchOutside(false);
                        customDialog.show();
                    }
                });
            } else {
                // Any other error code goes through loginFailed, which broadcasts the failure only
                // while this fragment is shown in id_content.
                loginFailed(getHoldingActivity(), e.getMessage());
            }
        }
    };
    /**
     * Holds the current verification dialog so that its own callback can dismiss it. Each limit
     * error replaces it with a new dialog.
     */
    TencentVerificationCode customDialog;

    /**
     * Ends the automatic login that screen shows: the game hears onLoginFailed and the screen
     * closes. The third-party logins call it when they are cancelled or fail; a screen without an
     * automatic login (the login view, account management) stays as it is.
     */
    public static void loginFailed(Activity screen, String msg) {
        // If the screen is null or shows another fragment, the instanceof test fails: nothing is
        // sent and the screen stays open.
        Fragment shown = screen == null ? null : screen.getFragmentManager().findFragmentById(R.id.id_content);
        if (shown instanceof AutoLoginFragment) {
            ((AutoLoginFragment) shown).sendLoginFailBroadcast(msg);
            screen.finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Types 1, 2 and 4 start the Google, Facebook and VK logins. Any other value, such as -2,
        // sends a trial login with an empty parameter map.
        int type = AccountManager.getLoginType();
        LogUtil.print("autoLogin type="+type);
        // The content container is made transparent so it paints no backdrop behind the loading
        // page.
        getHoldingActivity().findViewById(R.id.id_content).setBackgroundColor(Color.TRANSPARENT);
        switch (type) {
            case 1:
                new GoogleLogin().doLogin(getHoldingActivity());
                break;
            case 2:
                new FacebookLogin().doLogin(getHoldingActivity());
                break;
            case 4:
                new VKLogin().doLogin(getHoldingActivity());
                break;
            default:
                BelrevexHttpMethods.getInstance().trialLogin(mActivity, new HashMap<String, Object>(), observerOnNextAndErrorListener);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The loading view is a WebView that plays a bundled HTML page. Both its colour and its
        // background drawable's alpha are cleared.
        View view = inflater.inflate(R.layout.hl_loading, container, false);
        WebView mWebView = view.findViewById(R.id.hl_web_loading);//得到webview实例
        // A plain WebViewClient keeps any page navigation inside this view instead of handing it
        // to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = mWebView.getSettings();
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        Drawable draw = mWebView.getBackground();
        if (draw != null) {
            draw.setAlpha(0);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.loadUrl("file:///android_asset/loading1.html");
        return view;
    }
}
