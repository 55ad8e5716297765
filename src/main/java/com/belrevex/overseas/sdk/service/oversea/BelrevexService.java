/*
 * Retrofit interface declaring the SDK's HTTP calls: init, login, registration, verification
 * codes, binding, password change, BI reporting, activation, order registration and Google
 * purchase confirmation. Most calls post form fields and return an RxJava Observable of a Result
 * wrapper, consumed by a subscriber such as ProgressObserver; a few return raw maps, lists or a
 * Boolean instead. Nothing is sent until an Observable is subscribed or the Call is executed or
 * enqueued. Paths are relative, so whichever base URL the Retrofit instance is built with decides
 * the host.
 */
package com.belrevex.overseas.sdk.service.oversea;

import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.ProductInfo;
import com.belrevex.overseas.sdk.model.ShortTermItem;
import com.belrevex.overseas.sdk.service.AbstractBelrevexHttpMethods.Result;
import com.belrevex.overseas.sdk.service.global.bean.UserLoginResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The account server's API (paths under getBASE_URL()) and the BI collect host's.
 */
public interface BelrevexService {
    @FormUrlEncoded
    @POST("init")
    Observable<Result<BelrevexChannelInfo>> init(@Field("channel") String channel, @Field("channelId") Integer channelId);

    /**
     * Not form-encoded: the map's entries go into the URL query string and the POST carries no
     * form fields.
     */
    @POST("trialLogin")
    Observable<Result<UserLoginResponse>> trialLogin(@QueryMap Map<String, Object> params);

    /**
     * type takes an AccountType string such as "email"; this layer sends the password string
     * unchanged.
     */
    @FormUrlEncoded
    @POST("login")
    Observable<Result<UserLoginResponse>> login(@Field("channel") String channel, @Field("channelId") Integer channelId, @Field("type") String type, @Field("account") String account, @Field("password") String password);

    /**
     * Wrapped in Result, unlike the two code requests below, whose answers are bare maps that
     * callers read directly.
     */
    @FormUrlEncoded
    @POST("findPwdVerifyCode")
    Observable<Result<String>> getFindPwdVerifyCode(@Field("account") String account);

    @FormUrlEncoded
    @POST("registVerifyCode")
    Observable<Map<String, Object>> getRegistVerifyCode(@Field("account") String account);

    @FormUrlEncoded
    @POST("bindVerifyCode")
    Observable<Map<String, Object>> getBindVerifyCode(@Field("account") String account);

    /**
     * Takes the account, a code and the new password, and answers with a full login response
     * rather than a plain string.
     */
    @FormUrlEncoded
    @POST("findPwd")
    Observable<Result<UserLoginResponse>> findPwd(@Field("account") String account, @Field("code") String code, @Field("password") String password);

    /**
     * Registration without a code; registerByCode below adds one.
     */
    @FormUrlEncoded
    @POST("registerByAccount")
    Observable<Result<UserLoginResponse>> registerByAccount(@Field("account") String account, @Field("password") String password);

    @FormUrlEncoded
    @POST("registerByCode")
    Observable<Result<UserLoginResponse>> registerByCode(@Field("account") String account, @Field("password") String password, @Field("code") String code);

    /**
     * Sends both uid and userId; isThirdLogin is a string flag, not a boolean.
     */
    @FormUrlEncoded
    @POST("bindAccount")
    Observable<Result<String>> bindAccount(@Field("account") String account, @Field("uid") Long uid, @Field("password") String password, @Field("username") String username, @Field("userId") Long userId, @Field("isThirdLogin") String isThirdLogin);

    /**
     * Posts to bindPhone; the Java name differs from the path.
     */
    @FormUrlEncoded
    @POST("bindPhone")
    Observable<Result<String>> bindPhoneWithPassword(@Field("uid") Long uid, @Field("userId") Long userId, @Field("account") String account, @Field("password") String password, @Field("code") String code, @Field("isThirdLogin") String isThirdLogin);

    @FormUrlEncoded
    @POST("changePassword")
    Observable<Result<String>> changePassword(@Field("uid") Long uid, @Field("userId") Long userId, @Field("oldPassword") String oldPassword, @Field("password") String password);

    /**
     * Two overloads of the same path; this one omits nickName from the form.
     */
    @FormUrlEncoded
    @POST("channelLogin")
    Observable<Result<UserLoginResponse>> channelLogin(@Field("channel") String channel, @Field("channelUid") String channelUid, @Field("accessToken") String accessToken);

    @FormUrlEncoded
    @POST("channelLogin")
    Observable<Result<UserLoginResponse>> channelLogin(@Field("channel") String channel, @Field("channelUid") String channelUid, @Field("accessToken") String accessToken, @Field("nickName") String nickName);

    /**
     * The map's entries become form fields alongside uid; a null uid is left out of the form.
     */
    @FormUrlEncoded
    @POST("bindChannelOrLogin")
    Observable<Result<UserLoginResponse>> bindChannelOrLogin(@FieldMap Map<String, Object> params, @Field("uid") Long uid);

    /**
     * Same path as sendCustomBIData; this one sends type as an int and the other as a String, and
     * both are written as text in the form.
     */
    @FormUrlEncoded
    @POST("sendBIData")
    Observable<Result<String>> sendBIData(@Field("uid") Long uid, @Field("type") int type, @Field("zoneId") String zoneId, @Field("zoneName") String zoneName, @Field("serverId") String serverId, @Field("serverName") String serverName, @Field("roleId") String roleId, @Field("roleName") String roleName, @Field("roleLevel") int roleLevel, @Field("vip") int vip);

    @FormUrlEncoded
    @POST("sendBIData")
    Observable<Result<String>> sendCustomBIData(@Field("uid") Long uid, @Field("type") String type, @Field("zoneId") String zoneId, @Field("zoneName") String zoneName, @Field("serverId") String serverId, @Field("serverName") String serverName, @Field("roleId") String roleId, @Field("roleName") String roleName, @Field("roleLevel") int roleLevel, @Field("vip") int vip);

    /**
     * The overload below adds zoneId; otherwise the two are identical.
     */
    @FormUrlEncoded
    @POST("sendActivation")
    Observable<Result<String>> sendActivation(@Field("type") int type, @Field("serverId") String serverId);

    @FormUrlEncoded
    @POST("sendActivation")
    Observable<Result<String>> sendActivation(@Field("type") int type, @Field("zoneId") String zoneId, @Field("serverId") String serverId);

    /**
     * uid is a String here, unlike the Long uid elsewhere; the field is named sanbox as written,
     * so renaming it changes what the server receives. The overload below adds callbackUrl.
     */
    @FormUrlEncoded
    @POST("payOrderRegist")
    Observable<Result<Map<String, String>>> payOrderRegist(@Field("channel") String channel, @Field("channelId") Integer channelId, @Field("uid") String uid, @Field("itemName") String itemName, @Field("itemId") String itemId, @Field("itemAmount") String itemAmount, @Field("extInfo") String extInfo, @Field("serverId") String serverId, @Field("sanbox") String sanbox, @Field("currencyCode") String currencyCode, @Field("payType") String payType, @Field("zoneId") String zoneId);

    @FormUrlEncoded
    @POST("payOrderRegist")
    Observable<Result<Map<String, String>>> payOrderRegist(@Field("channel") String channel, @Field("channelId") Integer channelId, @Field("uid") String uid, @Field("itemName") String itemName, @Field("itemId") String itemId, @Field("itemAmount") String itemAmount, @Field("extInfo") String extInfo, @Field("serverId") String serverId, @Field("sanbox") String sanbox, @Field("currencyCode") String currencyCode, @Field("payType") String payType, @Field("zoneId") String zoneId, @Field("callbackUrl") String callbackUrl);

    /**
     * orderId pairs the purchase with an order; purchaseData and dataSignature are passed through
     * as given.
     */
    @FormUrlEncoded
    @POST("googleSurePay")
    Observable<Result<String>> googleSurePay(@Field("channel") String channel, @Field("orderId") String orderId, @Field("purchaseData") String purchaseData, @Field("dataSignature") String dataSignature);

    @FormUrlEncoded
    @POST("resetAccount")
    Observable<Result<UserLoginResponse>> resetAccount(@Field("recoveryId") String recoveryId, @Field("recoveryCode") String recoveryCode);

    /**
     * Returns a bare list, not a Result wrapper.
     */
    @FormUrlEncoded
    @POST("productInfo")
    Observable<List<ProductInfo>> getProductInfo(@Field("productId") String productId, @Field("type") int type, @Field("zone") String zone);

    /**
     * Sends no fields; the answer is a map from string keys to lists of items.
     */
    @POST("shortTermItem")
    Observable<Map<String, List<ShortTermItem>>> getShortTermItem();

    /**
     * Shares the Java name sendBIData with the form call above but posts to collect and returns a
     * Call, which must be executed or enqueued to send anything.
     */
    @FormUrlEncoded
    @POST("collect")
    Call<ResponseBody> sendBIData(@Field("snid") String snid, @Field("gameid") String gameid, @Field("clientid") String clientid, @Field("ds") String ds, @Field("metric") String metric, @Field("jsonString") String jsonString);

    /**
     * The body is an unwrapped Boolean.
     */
    @POST("isSupportThirdPay")
    Observable<Boolean> isSupportThirdPay();
}
