package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.msa.OaidFunction;
import com.belrevex.open.fastaccess.channel.pojo.FaceBookShareData;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A channel implementation, the one FastSdk hands each call to. A channel overrides what it
 * supports; the rest does nothing. The base talks to the channel's access and charge servers:
 * init config, session steps, the channel login's check, the role's game info and the pay order.
 */
public abstract class AbstractChannelInterfaceImpl {
    public static BuildPackageInfo buildPackageInfo;
    /** The account of the last channel login. */
    public static UserLoginResponse userLoginResponse;
    /** The access server's init config (JSON), fetched before applicationInit; null when it gave none. */
    protected String initConfigResponse;
    protected InitCallback initCallback;
    protected LoginCallback loginCallback;
    protected PayCallback payCallback;
    /** The channel login's account, which validateSid checks with the access server. */
    protected String channelUid;
    protected String nickName;
    protected String sessionId;
    /** Query fragment ("&k=v…") sent along with the channel login. */
    protected String extendInfo;
    private Context currentContext;

    public AbstractChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        AbstractChannelInterfaceImpl.buildPackageInfo = buildPackageInfo;
    }

    /** Fetches the init config, then runs applicationInit whatever the answer. */
    void requestInitConfig(final Activity activity) {
        post(activity, buildPackageInfo.getAccessOpenApiUrl() + "/login/getInitConfig.hl", "", new AsyncHttpResponse() {
            @Override
            public void getMsg(int responseCode, String msg) {
                if (responseCode == 1) {
                    initConfigResponse = msg;
                }
                applicationInit(activity);
            }
        });
    }

    static void post(Context context, String url, String params, AsyncHttpResponse response) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        new HttpTask(activity, response).setUrl(url).setPost(true).setParams(params).setShowProgressDialog(false).executeOnHttpTaskExecutor();
    }

    /** The values URL-encoded, as a form ("k=v&…"); empty values are left out. */
    static String form(Map<String, String> values) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            UrlUtil.putAndUrlEncode(params, entry.getKey(), entry.getValue());
        }
        return UrlUtil.getCompleteUrl("", params);
    }

    /** Whether the server's answer (JSON with "code") reports success; code "1" is a failure. */
    private static boolean succeeded(int responseCode, String msg) {
        return responseCode == 1 && !"1".equals(JSON.parseObject(msg).getString("code"));
    }

    protected void sendInvokeChannelLogin() {
        EquipmentDataSender.send(UserExtDataKeys.Action.invoke_channel_login);
    }

    /** Reports the channel login's error to the access server. */
    protected void sendLoginCallback(String msg) {
        EquipmentDataSender.send(UserExtDataKeys.Action.login_callback, msg);
    }

    /** Has the access server check the channel login (channelUid, sessionId) and answer its account. */
    protected void validateSid(Context context, final ILoginResponse response) {
        Map<String, String> params = new HashMap<>();
        params.put("channelUid", channelUid);
        params.put("nickName", nickName);
        params.put("sessionId", sessionId);
        post(context, buildPackageInfo.getAccessOpenApiUrl() + "/login/loginByChannel.hl", form(params) + extendInfo, new AsyncHttpResponse() {
            @Override
            public void getMsg(int responseCode, String msg) {
                if (succeeded(responseCode, msg)) {
                    userLoginResponse = JSON.parseObject(msg).getObject("data", UserLoginResponse.class);
                    response.success(userLoginResponse);
                } else {
                    response.fail(msg);
                }
            }
        });
    }

    /** Saves the game's order with the charge server; the channel's payment starts once it is saved. */
    protected void saveCallbackInfo(final Context context, final String cpOrderId, final PayParams payParams) {
        Map<String, String> params = new HashMap<>();
        params.put("cpOrderId", cpOrderId);
        params.put("itemId", payParams.getItemId());
        params.put("amount", String.valueOf(payParams.getAmount()));
        params.put("callbackInfo", payParams.getCallbackInfo());
        post(context, buildPackageInfo.getChargeOpenApiUrl() + "/saveCallbackInfo.hl", form(params) + getSaveCallbackExInfo(payParams, false), new AsyncHttpResponse() {
            @Override
            public void getMsg(int responseCode, String msg) {
                if (succeeded(responseCode, msg)) {
                    onSaveCallbackInfoSuccess(context, cpOrderId, payParams);
                } else {
                    payCallback.onFail(msg);
                }
            }
        });
    }

    /** More of the order's form ("&k=v…"), from the channel. */
    public String getSaveCallbackExInfo(PayParams payParams, boolean isWebPay) {
        return "";
    }

    protected void onSaveCallbackInfoSuccess(Context context, String cpOrderId, PayParams payParams) {
    }

    protected void setCurrentContext(Context context) {
        currentContext = context;
    }

    protected Context getCurrentContext() {
        return currentContext;
    }

    public void applicationInit(Context context) {
    }

    public void onCreate(Context context) {
        AccessHttpService.init(buildPackageInfo.getChannelInfo());
        OaidFunction.setInitOaidTask(context);
    }

    public void onStart(Context context) {
    }

    public void onRestart(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onStop(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    public void onNewIntent(Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onBackPressed() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void login(Context context, Object customParam) {
    }

    public void logout(Context context, Object customParam) {
    }

    public void exit(Context context, Object customParam, ExitCallback exitCallback) {
    }

    public void accountManage(Context context, Object customParam) {
    }

    public boolean hasAccountManage() {
        return false;
    }

    public void pay(Context context, PayParams payParams, PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /** Saves the role's game info (the map the game reports) with the access server. */
    public void setUserExtData(Context context, Map<String, String> userExtData) {
        post(context, buildPackageInfo.getAccessOpenApiUrl() + "/login/saveGameInfo.hl", form(userExtData), new AsyncHttpResponse() {
            @Override
            public void getMsg(int responseCode, String msg) {
                LogUtil.i("saveGameInfo: " + responseCode);
            }
        });
    }

    public void getProductInfo(List<String> skuIdArr, ProductCallback productCallback) {
    }

    public void reportData(String event, TreeMap<String, String> data) {
    }

    public void supportShortterm(ThirdPayCallback callback) {
    }

    public void facebookShare(FacebookShareType shareType, FaceBookShareData data, FacebookShareCallback callback) {
    }

    public void facebookShare(FacebookShareType shareType, String shareUri, FacebookShareCallback callback) {
    }

    /** The channel's special functions, code to description. */
    public Map<Integer, String> getSpecialFunctionCodes() {
        return new HashMap<>();
    }

    public void invokeSpecialFunction(int functionCode, Object... args) {
    }
}
