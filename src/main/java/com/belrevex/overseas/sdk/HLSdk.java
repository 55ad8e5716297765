/*
 * The game drives the SDK through this class. init loads the build info, prepares the HTTP service
 * and asks the account server for the channel info. Only when that succeeds does it publish the
 * singleton, build the report subject with two observers, create the Google Play purchaser and the
 * login module, and start BI polling. After that, getApi() returns the instance, whose methods
 * mostly forward to the login module, Google Play, the Facebook helper or the HTTP methods
 * singleton. setUserExtData keeps the latest server and zone in static fields, which sendBIData
 * and later role events reuse.
 */
package com.belrevex.overseas.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.telephony.TelephonyManager;

import com.belrevex.overseas.sdk.api.ExitCallback;
import com.belrevex.overseas.sdk.api.FacebookShareCallback;
import com.belrevex.overseas.sdk.api.IHLSdk;
import com.belrevex.overseas.sdk.api.InitCallback;
import com.belrevex.overseas.sdk.api.LoginCallback;
import com.belrevex.overseas.sdk.api.OverseaLogin;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.api.ProductCallback;
import com.belrevex.overseas.sdk.api.SendBICallback;
import com.belrevex.overseas.sdk.api.Subject;
import com.belrevex.overseas.sdk.api.ThirdPayCallback;
import com.belrevex.overseas.sdk.handler.BIPollingHandler;
import com.belrevex.overseas.sdk.login.OverseaLoginImp;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.ActionType;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.GoodsInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.module.facebookshare.FaceBookShare;
import com.belrevex.overseas.sdk.module.facebookshare.FacebookHelper;
import com.belrevex.overseas.sdk.module.googlepay.GooglePayImp;
import com.belrevex.overseas.sdk.observer.AdjustReportObserver;
import com.belrevex.overseas.sdk.observer.FacebookReportObserver;
import com.belrevex.overseas.sdk.service.AbsObserverOnNextAndErrorListener2;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.AccessHttpService;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The overseas account SDK: init against the account server, then login, account management,
 * Google Play purchases, Facebook shares and reports through getApi().
 */
public class HLSdk implements IHLSdk {
    /**
     * Set only inside init's success path, so getApi returns null until the channel info has
     * arrived; a failed init leaves it unset.
     */
    public static HLSdk instance;
    public static String googleADID;
    /**
     * Built in init's success path; reportData checks it for null because the game may report
     * earlier.
     */
    public static Subject userExtReporter;
    /**
     * Latest non-empty server and zone from setUserExtData; both are null until an event names
     * them, and sendBIData sends serverId as clientid.
     */
    private static String serverId;
    private static String zoneId;

    private final Activity gameActivity;
    private OverseaLogin login;
    private GooglePayImp googlePay;

    private HLSdk(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }

    public static void init(Activity activity, InitCallback initCallback, LoginCallback loginCallback, boolean isGlobal, String initConfig) {
        // Build package info is loaded first; sendBIData later reads its product and channel ids.
        onCreate(activity);
        AccessHttpService.init(activity);
        // The instance is made before the request but published only after success.
        HLSdk sdk = new HLSdk(activity);
        BelrevexHttpMethods.getInstance().init(activity, initConfig, new ObserverOnNextAndErrorListener<BelrevexChannelInfo>() {
            @Override
            public void onNext(BelrevexChannelInfo info) {
                // Stored first so that code running afterwards, such as the third-party login
                // list, finds it.
                BelrevexChannelInfo.setInstance(info);
                instance = sdk;
                userExtReporter = new Subject();
                new AdjustReportObserver(userExtReporter);
                new FacebookReportObserver(userExtReporter);
                sdk.googlePay = new GooglePayImp(activity);
                // The login module receives the SDK as well as the game's login callback; login,
                // logout, account management and the lifecycle calls below all go through it.
                sdk.login = OverseaLoginImp.getInstance(activity, sdk);
                sdk.login.init(sdk, activity, loginCallback);
                // Polling is started here and stopped in onDestroy.
                BIPollingHandler.startPollingService(activity, BIPollingHandler.BEAT_MILLIS);
                // The game hears of success only after every step above, so it may call getApi
                // from inside this callback.
                initCallback.onInitSuccess(info);
            }

            @Override
            public void onError(BelrevexException e) {
                // Only the message reaches the game; nothing is published, so getApi stays as it
                // was.
                initCallback.onInitFail(e.getMessage());
            }
        });
    }

    public static IHLSdk getApi() {
        return instance;
    }

    public static void onCreate(Context context) {
        BuildPackageInfo.load(context);
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    /**
     * Accounts are phone numbers on a phone and email addresses elsewhere.
     */
    public static boolean isPhone(Activity activity) {
        // Any phone radio type counts as a phone; a device reporting PHONE_TYPE_NONE uses email
        // accounts.
        return ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public static String getServerId() {
        return serverId;
    }

    public static String getZoneId() {
        return zoneId;
    }

    @Override
    public void login(Activity activity) {
        // login is assigned in init's success path, so these forwards need init to have succeeded.
        login.login(activity);
    }

    @Override
    public void logout(Activity activity) {
        login.logout(activity);
    }

    @Override
    public void accountManage() {
        login.accountManage();
    }

    @Override
    public void exit(Activity activity, ExitCallback callback) {
        // Only the positive button calls back; the negative one has no listener and just closes
        // the dialog, so the game keeps running.
        new AlertDialog.Builder(activity).setMessage(R.string.hl_dialog_exit_msg)
                .setPositiveButton(R.string.hl_dialog_exit_ok, (dialog, which) -> callback.onExitSuccess())
                .setNegativeButton(R.string.hl_dialog_exit_close, null).show();
    }

    /**
     * Buys the goods through Google Play, the one pay channel of this build.
     */
    @Override
    public void pay(Activity activity, GoodsInfo goodsInfo, boolean supportThirdPay, PayCallback callback) {
        // The order singleton records the goods with channel "google" before the purchase starts.
        OrderInfo.getInstance().setGoods(goodsInfo, "google");
        googlePay.process(activity, goodsInfo.getItemId(), goodsInfo.getExtInfo(), callback);
    }

    @Override
    public void productInfo(Activity activity, List<String> itemIds, ProductCallback callback) {
        googlePay.getProductInfo(activity, itemIds, callback);
    }

    @Override
    public void FacebookShareImage(FaceBookShare share, FacebookShareCallback callback) {
        FacebookHelper.getInstance(gameActivity).shareImage(share, callback);
    }

    @Override
    public void FacebookShareLink(FaceBookShare share, FacebookShareCallback callback) {
        FacebookHelper.getInstance(gameActivity).shareLink(share, callback);
    }

    @Override
    public void FacebookShareVideo(FaceBookShare share, FacebookShareCallback callback) {
        FacebookHelper.getInstance(gameActivity).shareVideo(share, callback);
    }

    /**
     * Keeps the role's server and zone, and sends the role event (ACTION) of a logged-in user to
     * the account server's BI.
     */
    @Override
    public void setUserExtData(Activity activity, Map<String, String> params) {
        // an event that names no server or zone keeps the role's
        if (!TextUtils.isEmpty(params.get("SERVER_ID")))
            serverId = params.get("SERVER_ID");
        if (!TextUtils.isEmpty(params.get("ZONE_ID")))
            zoneId = params.get("ZONE_ID");
        // With no logged-in user, info is null and the method returns once server and zone are
        // stored.
        LoginInfo info = BelrevexChannelInfo.getInstance().getUserLoginInfo();
        String action = params.get("ACTION");
        // only the role events of ActionType are BI records; other actions are the channel's own
        boolean roleEvent = false;
        // action is compared with every ActionType value. For example, "2" matches LEVEL_UP and
        // "oversea_custom" matches CUSTOM, while a null or unknown action leaves roleEvent false.
        for (ActionType type : ActionType.values()) {
            roleEvent |= type.getType().equals(action);
        }
        if (info == null || !roleEvent) {
            return;
        }
        AbsObserverOnNextAndErrorListener2<String> log = new AbsObserverOnNextAndErrorListener2<String>() {
            @Override
            public void onNext(String s) {
                LogUtil.print("BI " + action + " sent");
            }

            @Override
            public void onError(BelrevexException e) {
                LogUtil.e("BI " + action + ": " + e.getMessage());
            }
        };
        // the game sends "" for a level or vip it does not know yet
        int level = TextUtils.isEmpty(params.get("ROLE_LEVEL")) ? 0 : Integer.parseInt(params.get("ROLE_LEVEL"));
        // Non-numeric text throws NumberFormatException out of the method; only empty or missing
        // becomes 0.
        int vip = TextUtils.isEmpty(params.get("VIP")) ? 0 : Integer.parseInt(params.get("VIP"));
        Long uid = info.getUser().getUid();
        // CUSTOM's type is not a number, so it takes its own send, which keeps action as text.
        if (ActionType.CUSTOM.getType().equals(action)) {
            BelrevexHttpMethods.getInstance().sendCustomBIData(activity, uid, action, zoneId, params.get("ZONE_NAME"), serverId, params.get("SERVER_NAME"), params.get("ROLE_ID"), params.get("ROLE_NAME"), level, vip, log);
        } else {
            // Every other role type is numeric, e.g. ACTION "3" (CREATE_ROLE) is sent as type 3;
            // zoneId and serverId are the stored values, which may come from an earlier event.
            BelrevexHttpMethods.getInstance().sendBIData(activity, uid, Integer.parseInt(action), zoneId, params.get("ZONE_NAME"), serverId, params.get("SERVER_NAME"), params.get("ROLE_ID"), params.get("ROLE_NAME"), level, vip, log);
        }
    }

    @Override
    public void reportData(String event, TreeMap<String, String> data) {
        // Events before a successful init are dropped.
        if (userExtReporter != null) {
            userExtReporter.report(event, data);
        }
    }

    @Override
    public void supportThirdPayShorttermOrCashcard(Context context, ThirdPayCallback callback) {
        BelrevexHttpMethods.getInstance().isSupportThirdPay(context, new ObserverOnNextAndErrorListener<Boolean>() {
            @Override
            public void onNext(Boolean support) {
                callback.result(support);
            }

            @Override
            public void onError(BelrevexException e) {
                // Any request error is reported as no support, so the game gets false rather than
                // no answer.
                callback.result(false);
            }
        });
    }

    /**
     * Sends one BI record (metric and its JSON) to the collect host.
     */
    @Override
    public void sendBIData(Context context, String metric, String json, SendBICallback callback) {
        Map<String, String> params = new HashMap<>();
        // Product and channel ids come from the build package info loaded in onCreate.
        params.put("snid", String.valueOf(BuildPackageInfo.getInstance().getProductId()));
        params.put("gameid", String.valueOf(BuildPackageInfo.getInstance().getChannelId()));
        params.put("clientid", serverId);
        // Today's date in the device's default time zone, as yyyy-MM-dd, with Locale.US so the
        // digits stay ASCII.
        params.put("ds", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        params.put("metric", metric);
        params.put("jsonString", json);
        BelrevexHttpMethods.getInstance().sendBIData(context, params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A 2xx answer passes its body text, and any other gives "HTTP " plus the
                    // code, e.g. "HTTP 500". Reading the body can throw, and the catch turns that
                    // into the exception text.
                    callback.onSendBIResult(response.isSuccessful() ? response.body().string() : "HTTP " + response.code());
                } catch (Exception e) {
                    callback.onSendBIResult(e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures reach the game as the throwable's text, so each outcome arrives
                // as one string.
                callback.onSendBIResult(t.toString());
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results go to the Facebook helper built on gameActivity, whatever activity is passed.
        FacebookHelper.getInstance(gameActivity).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause(Context context) {
        login.onPause(context);
    }

    @Override
    public void onResume(Context context) {
        login.onResume(context);
    }

    @Override
    public void onDestroy(Context context) {
        // Polling stops before the login module tears down.
        BIPollingHandler.stop();
        login.onDestroy(context);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        login.onConfigurationChanged(context, newConfig);
    }
}
