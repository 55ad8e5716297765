/*
 * Drives account login, logout and bind for the game through a per-activity singleton that listens
 * for local broadcasts. login and accountManage open SDK screens; those screens report back with
 * LOGIN, LOGIN_ERR, LOGOUT or BIND broadcasts, which LocalReceiver handles on the main thread. On
 * a successful LOGIN the receiver stores the login info in BelrevexChannelInfo and AccountManager,
 * shows the floating window and calls the LoginCallback set by init. init must therefore run
 * before any LOGIN broadcast arrives and before logout. The isLogining flag lets a LOGIN result
 * through only after login() has started one, and onDestroy unregisters the receiver and drops the
 * singleton.
 */
package com.belrevex.overseas.sdk.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrevex.overseas.sdk.Application.HLApplication;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.activity.AccountManagerActivity;
import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.api.IHLSdk;
import com.belrevex.overseas.sdk.api.LoginCallback;
import com.belrevex.overseas.sdk.api.OverseaLogin;
import com.belrevex.overseas.sdk.floatwindow.MyWindowManager;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.thirdpartylogins.facebook.FacebookLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.google.GoogleLogout;
import com.belrevex.overseas.sdk.module.thirdpartylogins.vk.VKLogin;
import com.belrevex.overseas.sdk.reflection.AppsFlyerReflectUtil;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.UISwitchUtil;
import com.belrevex.overseas.sdk.util.Util;

import java.util.Map;
import java.util.TreeMap;

public class OverseaLoginImp implements OverseaLogin {

    private static OverseaLoginImp imp;

    /**
     * The receiver is registered here and unregistered only in onDestroy, so each instance listens
     * for its whole life.
     */
    private OverseaLoginImp(Activity activity, IHLSdk sdk) {
        this.sdk = sdk;
        this.activity = activity;

        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        // 为广播接收器注册一条action（即要监听的广播条件）
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.belrevex.overseas.sdk.receiver.local.LOGIN_ERR");
        intentFilter.addAction("com.belrevex.overseas.sdk.receiver.local.LOGIN");
        intentFilter.addAction("com.belrevex.overseas.sdk.receiver.local.LOGOUT");
        intentFilter.addAction("com.belrevex.overseas.sdk.receiver.local.BIND");
        localReceiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(localReceiver, intentFilter); // 注册广播监听
    }

    /**
     * Not synchronised, so call from the main thread. Later calls, until onDestroy, return the
     * existing instance and ignore their arguments.
     */
    public static OverseaLogin getInstance(Activity activity, IHLSdk sdk) {
        if (imp == null) {
            imp = new OverseaLoginImp(activity, sdk);
        }
        return imp;
    }

    private final IHLSdk                       sdk;
    public LocalBroadcastManager               localBroadcastManager;                                    // 注册接收广播
    private LocalReceiver                      localReceiver;
    private final Activity                     activity;
    private LoginCallback                      loginCallback;

    /**
     * Set by login(); cleared by the first LOGIN broadcast or 1.5 s after onResume, whichever
     * comes first.
     */
    private boolean                            isLogining = false;// 是否有登录动作

    @Override
    public void init(IHLSdk sdk, Activity activity, LoginCallback loginCallback) {
        // Only the callback is kept; the sdk and activity arguments are unused, and the values
        // from getInstance serve instead.
        this.loginCallback = loginCallback;

        UISwitchUtil.setUiType(BelrevexChannelInfo.getInstance().getUitype(), activity);
    }

    @Override
    public void accountManage() {
        // A logged-in user gets the account page; anyone else is sent to login through the sdk.
        if (BelrevexChannelInfo.getInstance().getUserLoginInfo() != null && BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().isLoginedUser()) {
            // With the login view enabled, the account page is page 1 of BaseContentActivity;
            // otherwise AccountManagerActivity is started.
            if (BelrevexChannelInfo.getInstance().isShowLoginView()) {
                // 账号管理页
                BaseContentActivity.start(activity, 1, null);
            } else {
                Intent intent = new Intent(activity, AccountManagerActivity.class);
                activity.startActivity(intent);
            }
        } else {
            sdk.login(activity);
        }
    }

    /**
     * Set by the bind dialog's confirm button, then consumed once by the next login() that does
     * not show the login view.
     */
    private LoginInfo switchUserInfo;

    @Override
    public void login(Activity activity) {

        // Set before any screen opens so that the LOGIN broadcast coming back is accepted by the
        // receiver.
        isLogining = true;
        if (BelrevexChannelInfo.getInstance().isShowLoginView()) {
            // 登录页
            BaseContentActivity.start(activity, 0, null);
        } else {
            // Replays the pending switched account as a successful LOGIN broadcast, so the
            // receiver applies it without showing any screen.
            if (switchUserInfo != null) {
                Intent intent = new Intent("com.belrevex.overseas.sdk.receiver.local.LOGIN");
                intent.putExtra("loginResult", true);
                intent.putExtra("user", switchUserInfo);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);// 发送本地广播
                switchUserInfo = null;
            } else {
                // With no pending switch, page 3 of BaseContentActivity is opened instead.
                BaseContentActivity.start(activity, 3, null);
            }
        }

    }

    @Override
    public void logout(Activity activity) {
        // Signs out of the one provider matching the stored login type, then clears the stored
        // login info.
        if (BelrevexChannelInfo.getInstance().getUserLoginInfo() != null) {
            int loginType = BelrevexChannelInfo.getInstance().getUserLoginInfo().getLoginType();
            LogUtil.print("logout:  loginType=" + loginType);
            if (LoginTypeConstants.isGoogleLogin(loginType)) {
                if (activity != null) {
                    GoogleLogout.getInstance().logOut(activity);
                }
            } else if (LoginTypeConstants.isFacebookLogin(loginType)) {
                FacebookLogin.disconnectFromFacebook();
            } else if (LoginTypeConstants.isVKLogin(loginType)) {
                VKLogin.loginOut();
            }

            BelrevexChannelInfo.getInstance().setUserLoginInfo(null);
        }

        if (BelrevexChannelInfo.getInstance().isShowFloatWindow() && BelrevexChannelInfo.getInstance().isClientShow()) {
            MyWindowManager.onLogout();
        }

        // 注销账号后,应该清除登陆账号信息
        AccountManager.clearLoginType();

        if (activity != null) {
            // When activity is null the sync manager is not created, and cookies are still
            // removed.
            CookieSyncManager.createInstance(activity.getApplicationContext());
        }
        CookieManager.getInstance().removeAllCookie();

        // 退出登录到登陆界面
        loginCallback.onLogout();
        // After the callback, each provider enabled in the channel config is signed out whatever
        // the login type was, and failures are only printed.
        try {
            if (BelrevexChannelInfo.getInstance().isShowGoogleLogin()) {
                GoogleLogout.getInstance().logOut(activity);
            }
            if (BelrevexChannelInfo.getInstance().isShowFBLogin()) {
                FacebookLogin.disconnectFromFacebook();
            }

            if (BelrevexChannelInfo.getInstance().isShowVKLogin()) {
                VKLogin.loginOut();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Context act) {
        // The floating window hooks run only when it is enabled and setClientShow(true) was called
        // by a successful login.
        if (BelrevexChannelInfo.getInstance() != null && BelrevexChannelInfo.getInstance().isShowFloatWindow() && BelrevexChannelInfo.getInstance().isClientShow()) {
            MyWindowManager.onPause();
        }
    }

    @Override
    public void onResume(Context act) {
        if (BelrevexChannelInfo.getInstance() != null && BelrevexChannelInfo.getInstance().isShowFloatWindow() && BelrevexChannelInfo.getInstance().isClientShow()) {
            MyWindowManager.onResume();
        }
        // Example: login() sets the flag and the game resumes; 1.5 s later the flag is cleared, so
        // a LOGIN broadcast arriving after that is ignored.
        if (isLogining) {

            HLApplication.handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    isLogining = false;

                }
            }, 1500);
        }
    }

    @Override
    public void onConfigurationChanged(Context activity, Configuration newConfig) {
        if (BelrevexChannelInfo.getInstance() != null && BelrevexChannelInfo.getInstance().isShowFloatWindow() && BelrevexChannelInfo.getInstance().isClientShow()) {
            MyWindowManager.onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onDestroy(Context context) {
        if (BelrevexChannelInfo.getInstance() != null && BelrevexChannelInfo.getInstance().isShowFloatWindow() && BelrevexChannelInfo.getInstance().isClientShow()) {
            MyWindowManager.onDestroy();
        }
        // 取消注册
        if (localBroadcastManager != null) {
            // Pairs with the registration in the constructor; without it the dead instance would
            // keep receiving broadcasts.
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
        // the next getInstance, for the game's next activity, makes a new controller
        imp = null;
    }

    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.print("onReceive：" + intent);
            String action = intent.getAction();
            // Read for every action, but used only by LOGIN_ERR and by a failed LOGIN.
            String failMsg = intent.getStringExtra("failMsg");
            if ("com.belrevex.overseas.sdk.receiver.local.LOGIN_ERR".equals(action)) {
                if (null != loginCallback) {

                    // Here loginResult is read as a string code; the LOGIN branch reads the same
                    // key as a boolean.
                    String code = intent.getStringExtra("loginResult");
                    loginCallback.loginErrInfo(code, failMsg);
                }
            } else {
                if ("com.belrevex.overseas.sdk.receiver.local.LOGIN".equals(action)) {
                    // Drops any LOGIN result that arrives when no login was started through
                    // login().
                    if (!isLogining) {
                        return;
                    }

                    // Cleared before processing, so a second LOGIN broadcast for the same attempt
                    // is ignored.
                    isLogining = false;

                    boolean logResult = intent.getBooleanExtra("loginResult", false);
                    if (logResult) {
                        // A successful result without user info changes nothing and calls no
                        // callback.
                        LoginInfo loginInfo = (LoginInfo) intent.getSerializableExtra("user");
                        if (loginInfo != null) {
                            // The user is set on both the HTTP layer and the channel info, so both
                            // see the same account.
                            BelrevexHttpMethods.getInstance().setUser(loginInfo.getUser());
                            BelrevexChannelInfo.getInstance().setUserLoginInfo(loginInfo);
                            User user = loginInfo.getUser();

                            // Belrevex accounts are stored with their credentials; third-party
                            // logins store only the login type.
                            if (LoginTypeConstants.isBelrevexLogin(loginInfo.getLoginType())) {
                                // 保存用户信息
                                AccountManager.storeAccount(user.getUid(), loginInfo.getCurAccount(), loginInfo.getPassword(), loginInfo.getLoginType());
                            } else {
                                AccountManager.storeLoginType(loginInfo.getLoginType());
                            }

                            // 登录成功后显示浮动窗口
                            if (BelrevexChannelInfo.getInstance().isShowFloatWindow()) {
                                // Turning on clientShow makes onPause, onResume,
                                // onConfigurationChanged and onDestroy forward to the window.
                                BelrevexChannelInfo.getInstance().setClientShow(true);
                                MyWindowManager.init(activity);
                            }

                            if (AppsFlyerReflectUtil.getInstance() != null && user != null) {
                                AppsFlyerReflectUtil.getInstance().setCustomerUid("" + user.getUid());
                            }

                            loginCallback.onLoginSuccess(user);
                            // The callback runs before the report, so a failing reporter cannot
                            // block the success notice.
                            if (HLSdk.userExtReporter != null && user != null) {
                                TreeMap<String, String> info = new TreeMap<String, String>();
                                info.put("uid", "" + user.getUid());
                                info.put("method", user.getChannel());// 标识渠道
                                HLSdk.userExtReporter.report("login", info);
                            }
                        }
                    } else {
                        AccountManager.clearLoginType();// 登陆失败的 同时应该清除 登陆类型的缓存
                        loginCallback.onLoginFailed(failMsg);
                    }

                } else if ("com.belrevex.overseas.sdk.receiver.local.LOGOUT".equals(action)) {
                    // 注销
                    sdk.logout(activity);

                } else if ("com.belrevex.overseas.sdk.receiver.local.BIND".equals(action)) {

                    LoginInfo userInfo = (LoginInfo) intent.getSerializableExtra("user");
                    if (userInfo != null) {
                        // A bind result without a tag is ignored.
                        Integer tag = userInfo.getBindChannelTag();
                        if (tag != null) {
                            String showName = intent.getStringExtra("BIND_SHOW");
                            final String bindChannel = intent.getStringExtra("BIND_CHANNEL");
                            String message = null;
                            switch (tag) {
                                case 0: // 绑定成功
                                    message = activity.getString(R.string.hl_bind_channel_success, bindChannel);
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                    LoginInfo userLoginInfo = BelrevexChannelInfo.getInstance().getUserLoginInfo();
                                    // The merge runs only when a user is still logged in and the
                                    // bound user brings extend info.
                                    if (userLoginInfo != null && userLoginInfo.getUser() != null && userLoginInfo.getUser().isLoginedUser() && userInfo.getUser() != null && userInfo.getUser().getExtendInfo() != null) {
                                        Map<String, Object> extendInfo = userLoginInfo.getUser().getExtendInfo();
                                        // With no current map the bound user's map is adopted
                                        // whole; otherwise only its tripartiteBindInfo entry is
                                        // copied across.
                                        if (null == extendInfo) {
                                            extendInfo = userInfo.getUser().getExtendInfo();
                                        } else {
                                            String bindInfo = (String) userInfo.getUser().getExtendInfo().get("tripartiteBindInfo");
                                            extendInfo.put("tripartiteBindInfo", bindInfo);
                                        }
                                        userLoginInfo.getUser().setExtendInfo(extendInfo);
                                        // 保存绑定成功信息到 本地
                                        AccountManager.saveBindInfo(activity, userInfo.getUser().getUid(), bindChannel, showName);
                                    }

                                    // A success returns here, so no dialog is shown.
                                    return;
                                case 1: // 该三方账号已被绑定
                                    // No break: cases 1, 2 and 3 fall through to one dialog, and
                                    // the isEmpty checks keep the first message set. For tag 1 the
                                    // "already bound" text stays while cases 2 and 3 skip theirs.
                                    message = activity.getString(R.string.hl_bind_channel_binded, bindChannel);

                                case 2: // 该uid已被使用
                                    if (TextUtils.isEmpty(message)) {
                                        message = activity.getString(R.string.hl_bind_channel_uid_used, bindChannel);
                                    }

                                case 3: // 新账号
                                    if (TextUtils.isEmpty(message)) {
                                        message = activity.getString(R.string.hl_bind_channel_uid_new, bindChannel);
                                    }
                                    // Confirm switches to the bound account; Close keeps the
                                    // current one and signs out of the third-party provider just
                                    // used.
                                    AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert).setMessage(message).setPositiveButton(R.string.hl_dialog_exit_ok, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 切换账号

                                            OverseaLoginImp.this.switchUserInfo = userInfo;
                                            // The LOGOUT broadcast makes this receiver call
                                            // sdk.logout, and the next login() then replays the
                                            // stored switchUserInfo as a LOGIN.
                                            Intent intent = new Intent("com.belrevex.overseas.sdk.receiver.local.LOGOUT");
                                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);// 发送本地广播

                                            if (userInfo.getUser() != null) {
                                                // 绑定后的帐号 状态为登录状态
                                                AccountManager.saveBindInfo(activity, userInfo.getUser().getUid(), bindChannel, showName);
                                            }
                                        }
                                    }).setNegativeButton(R.string.hl_dialog_exit_close, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // bindChannel is matched against the exact strings
                                            // "google", "facebook" and "vk"; any other value signs
                                            // out of nothing.
                                            if ("google".equals(bindChannel)) {
                                                GoogleLogout.getInstance().logOut(activity);

                                            } else if ("facebook".equals(bindChannel)) {
                                                FacebookLogin.disconnectFromFacebook();

                                            } else if ("vk".equals(bindChannel)) {
                                                VKLogin.loginOut();

                                            }
                                        }
                                    }).create();

                                    dialog.show();

                                    // Applied after show(), once the dialog has its window.
                                    Util.setDialogFullScreen(dialog);

                                    break;
                                default:
                                    break;
                            }

                        }
                    }
                }
            }
        }

    }

}
