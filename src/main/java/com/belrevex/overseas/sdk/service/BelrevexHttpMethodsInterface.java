/*
 * Declares the account, payment, product and report requests the SDK sends. Each takes a Context
 * and reports its outcome to a listener typed with the value it yields, except one sendBIData
 * overload, which takes a raw Retrofit Callback. BelrevexHttpMethods.getInstance creates and keeps
 * a BelrevexHttpMethodsOversea as the shared implementation.
 */
package com.belrevex.overseas.sdk.service;

import android.content.Context;

import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.ProductInfo;
import com.belrevex.overseas.sdk.model.ShortTermItem;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Callback;

/**
 * The SDK's account, pay and report requests.
 */
public interface BelrevexHttpMethodsInterface {
    /**
     * AbstractBelrevexHttpMethods keeps this user in a protected field that subclasses can read.
     */
    void setUser(User user);

    /**
     * The init answer arrives as a string, and the listener is typed to receive a
     * BelrevexChannelInfo.
     */
    void init(Context context, String initResponse, ObserverOnNextAndErrorListener<BelrevexChannelInfo> listener);

    /**
     * Takes its request fields as a loose map rather than as named parameters.
     */
    void trialLogin(Context context, Map<String, Object> params, ObserverOnNextAndErrorListener<User> listener);

    void login(Context context, String account, String pwd, ObserverOnNextAndErrorListener<User> listener);

    void getVerifyCode(Context context, String account, ObserverOnNextAndErrorListener<String> listener);

    /**
     * The two verify-code requests typed with a map hand back a map of values, while getVerifyCode
     * hands back a string.
     */
    void getRegistVerifyCode(Context context, String phone, ObserverOnNextAndErrorListener<Map<String, Object>> listener);

    void getBindVerifyCode(Context context, String account, ObserverOnNextAndErrorListener<Map<String, Object>> listener);

    void findPwd(Context context, String account, String verifyCode, String pwd, ObserverOnNextAndErrorListener<User> listener);

    void registerByAccount(Context context, String account, String pwd, ObserverOnNextAndErrorListener<User> listener);

    void registerByCode(Context context, String phone, String code, String password, ObserverOnNextAndErrorListener<User> listener);

    void bindAccount(Context context, String account, String password, ObserverOnNextAndErrorListener<String> listener);

    void bindPhone(Context context, String phone, String code, String password, ObserverOnNextAndErrorListener<String> listener);

    void changePwd(Context context, String oldpwd, String newpwd, ObserverOnNextAndErrorListener<String> listener);

    /**
     * FacebookLogin calls this four-argument form when the channel settings show the login view.
     */
    void channelLogin(Context context, String channel, String channelUid, String accessToken, ObserverOnNextAndErrorListener<User> listener);

    /**
     * Same as the form above, but it also passes a nick name and an email.
     */
    void channelLogin(Context context, String channel, String channelUid, String accessToken, String nickName, String email, ObserverOnNextAndErrorListener<User> listener);

    /**
     * FacebookLogin calls this when the login view is hidden, with the keys channel, channelUid
     * and sessionId in the map.
     */
    void bindChannelOrLogin(Context context, Map<String, Object> params, ObserverOnNextAndErrorListener<User> listener);

    /**
     * The role fields match sendCustomBIData's; only the event type differs, an int here and any
     * string there.
     */
    void sendBIData(Context context, Long uid, int type, String zone_id, String zone_name, String server_id, String server_name, String role_id, String role_name, int role_level, int vip, ObserverOnNextAndErrorListener<String> listener);

    void sendCustomBIData(Context context, Long uid, String type, String zone_id, String zone_name, String server_id, String server_name, String role_id, String role_name, int role_level, int vip, ObserverOnNextAndErrorListener<String> listener);

    void sendActivation(Context context, int type, String server_id, ObserverOnNextAndErrorListener<String> listener);

    /**
     * Same as the form above, with a zone id added.
     */
    void sendActivation(Context context, int type, String zone_id, String server_id, ObserverOnNextAndErrorListener<String> listener);

    /**
     * Takes an OrderInfo such as the shared one from OrderInfo.getInstance, and hands back a
     * string map.
     */
    void payOrderRegist(Context context, OrderInfo orderInfo, ObserverOnNextAndErrorListener<Map<String, String>> listener);

    void googleSurePay(Context context, String channel, String orderId, String purchaseData, String dataSignature, ObserverOnNextAndErrorListener<String> listener);

    void resetAccount(Context context, String recoveryId, String recoveryCode, ObserverOnNextAndErrorListener<User> listener);

    /**
     * The product id is a string here, while BuildPackageInfo holds its productId as an Integer.
     */
    void getProductInfo(Context context, String productId, int type, String zone, ObserverOnNextAndErrorListener<List<ProductInfo>> listener);

    void getShortTermItem(Context context, ObserverOnNextAndErrorListener<Map<String, List<ShortTermItem>>> listener);

    /**
     * Takes the report as a flat string map and answers through Retrofit's Callback with the raw
     * ResponseBody instead of a listener.
     */
    void sendBIData(Context context, Map<String, String> params, Callback<ResponseBody> callback);

    void isSupportThirdPay(Context context, ObserverOnNextAndErrorListener<Boolean> listener);

    /**
     * Hands back a map from a string key to a list of strings.
     */
    void getThirdPartyPayment(Context context, ObserverOnNextAndErrorListener<Map<String, List<String>>> listener);
}
