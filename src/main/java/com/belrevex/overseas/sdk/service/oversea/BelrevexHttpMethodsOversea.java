/*
 * Sends the SDK's account, payment and analytics requests to the overseas backend. The constructor
 * builds two Retrofit services. The main one runs over an OkHttp client with header, logging and
 * retry interceptors, and uses RxJava2 call adapters and Gson conversion; the other is a bare
 * service for BI collection. Most methods build an Observable from the main service and pass it,
 * with the context and listener, to toObserverBelrevex from the base class; a few wrap the
 * listener in a ProgressObserver first. Channel, channelId and the logged-in user come from the
 * base class, and every password is sent only as its MD5 digest.
 */
package com.belrevex.overseas.sdk.service.oversea;

import android.content.Context;
import android.text.TextUtils;

import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.ProductInfo;
import com.belrevex.overseas.sdk.model.ShortTermItem;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.AbstractBelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethodsInterface;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.service.base.ProgressObserver;
import com.belrevex.overseas.sdk.service.interceptor.HeaderInterceptor;
import com.belrevex.overseas.sdk.service.interceptor.LoggingInterceptor;
import com.belrevex.overseas.sdk.service.interceptor.RetryInterceptor;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.AccountType;
import com.belrevex.overseas.sdk.util.MD5Util;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BelrevexHttpMethodsOversea extends AbstractBelrevexHttpMethods implements BelrevexHttpMethodsInterface {
    /**
     * The main API, built in the constructor with the interceptor chain, the RxJava2 adapter and
     * the Gson converter.
     */
    private BelrevexService service;
    /**
     * Built with no client, call adapter or converter. It therefore uses a default OkHttp client
     * without these interceptors or the 20-second timeouts. Its methods can only return Call
     * objects of raw types, as sendBIData's Call<ResponseBody> does.
     */
    private BelrevexService biService;

    public BelrevexHttpMethodsOversea() {
        // OkHttp runs application interceptors in the order added: headers first, then logging,
        // then RetryInterceptor. Connect and read each time out after 20 seconds.
        OkHttpClient client = new OkHttpClient
                .Builder()
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new LoggingInterceptor())
                .addInterceptor(new RetryInterceptor(3))
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        // Retrofit requires a base URL that ends in "/", and getBASE_URL appends one. It is an
        // overridden method called from this constructor, so it can rely only on state the base
        // class has already set.
        Retrofit.Builder builder = new Retrofit
                .Builder()
                .baseUrl(getBASE_URL())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        // create returns a proxy that implements BelrevexService. Each interface method returns a
        // new Observable, and the request is not sent until that Observable is subscribed to.
        service = retrofit.create(BelrevexService.class);

        Retrofit r = new Retrofit.Builder()
                .baseUrl(BuildPackageInfo.getInstance().getBiCollectUrl())
                .build();
        biService = r.create(BelrevexService.class);
    }

    @Override
    protected String getBASE_URL() {
        if (!super.getBASE_URL().contains("api")) {
            return super.getBASE_URL() + "api/";
        } else {
            return super.getBASE_URL() + "/";
        }
    }

    @Override
    public void init(Context context, String initResponse, ObserverOnNextAndErrorListener<BelrevexChannelInfo> observerOnNextAndErrorListener) {
        Observable observable = service.init(super.channel, super.channelId);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void trialLogin(Context context, Map<String, Object> params, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        // The interface's argument order (params, listener) is swapped here to reach the public
        // overload below.
        trialLogin(context, observerOnNextAndErrorListener, params);
    }

    /**
     * 获取试玩账号
     *
     * @param params
     * @param listener
     */
    public void trialLogin(Context context, ObserverOnNextAndErrorListener<User> listener, Map<String, Object> params) {
        // Unlike most calls here, this one wraps the listener in a ProgressObserver itself and
        // uses the two-argument toObserverBelrevex. The BI and activation calls below do the same.
        Observer<User> observer = new ProgressObserver<>(context, listener, false);
        Observable observable = service.trialLogin(params);
        toObserverBelrevex(observable, observer);
    }

    @Override
    public void login(Context context, String account, String pwd, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        // checkLoginType works out the account type from the account string, and that type is sent
        // with the request.
        AccountType accountType = checkLoginType(account);
        Observable observable = service.login(super.channel, super.channelId, accountType.getType(), account, MD5Util.toMD5(pwd));
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void getVerifyCode(Context context, String account, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        Observable observable = service.getFindPwdVerifyCode(account);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void getRegistVerifyCode(Context context, String phone, ObserverOnNextAndErrorListener<Map<String, Object>> observerOnNextAndErrorListener) {
        Observable observable = service.getRegistVerifyCode(phone);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void getBindVerifyCode(Context context, String account, ObserverOnNextAndErrorListener<Map<String, Object>> observerOnNextAndErrorListener) {
        Observable observable = service.getBindVerifyCode(account);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void findPwd(Context context, String account, String verifyCode, String pwd, ObserverOnNextAndErrorListener<User> listener) {
        Observable observable = service.findPwd(account, verifyCode, MD5Util.toMD5(pwd));
        toObserverBelrevex(context, observable, listener);
    }

    @Override
    public void registerByAccount(Context context, String account, String pwd, ObserverOnNextAndErrorListener<User> listener) {
        Observable observable = service.registerByAccount(account, MD5Util.toMD5(pwd));
        toObserverBelrevex(context, observable, listener);
    }

    /**
     * 手机号注册获取用户信息
     *
     * @param context
     * @param phone
     * @param code
     * @param password
     * @param listener
     */
    @Override
    public void registerByCode(Context context, String phone, String code, String password, ObserverOnNextAndErrorListener<User> listener) {
        // The service takes the hashed password before the code, which is the reverse of this
        // method's parameter order.
        Observable observable = service.registerByCode(phone, MD5Util.toMD5(password), code);
        toObserverBelrevex(context, observable, listener);
    }

    /**
     * 绑定邮箱
     *
     * @param context
     * @param account  邮箱
     * @param password 密码
     * @param listener
     */
    @Override
    public void bindAccount(Context context, String account, String password, ObserverOnNextAndErrorListener<String> listener) {
        // Needs a logged-in user, since super.user is dereferenced here, as in bindPhone,
        // changePwd and payOrderRegist. The uid and account each appear twice, in the order
        // BelrevexService.bindAccount declares its parameters.
        Observable observable = service.bindAccount(account, super.user.getUid(), MD5Util.toMD5(password), account, super.user.getUid(), AccountManager.isThirdLogin() + "");
        toObserverBelrevex(context, observable, listener);
    }

    /**
     * 绑定手机号
     *
     * @param context
     * @param phone
     * @param code
     * @param password
     * @param listener
     */
    @Override
    public void bindPhone(Context context, String phone, String code, String password, ObserverOnNextAndErrorListener<String> listener) {
        // The uid fills two parameters to match the service's parameter list. The
        // third-party-login flag is converted to a string before sending.
        Observable observable = service.bindPhoneWithPassword(super.user.getUid(), super.user.getUid(), phone, MD5Util.toMD5(password), code, AccountManager.isThirdLogin() + "");
        toObserverBelrevex(context, observable, listener);
    }

    @Override
    public void changePwd(Context context, String oldpwd, String newpwd, ObserverOnNextAndErrorListener<String> listener) {
        // Both the old and the new password are hashed, and the uid again fills two parameters.
        Observable observable = service.changePassword(super.user.getUid(), super.user.getUid(), MD5Util.toMD5(oldpwd), MD5Util.toMD5(newpwd));
        toObserverBelrevex(context, observable, listener);
    }

    @Override
    public void channelLogin(Context context, String channel, String channelUid, String accessToken, ObserverOnNextAndErrorListener<User> listener) {
        Observable observable = service.channelLogin(channel, channelUid, accessToken);
        toObserverBelrevex(context, observable, listener);
    }

    @Override
    public void channelLogin(Context context, String channel, String channelUid, String accessToken, String nickName, String email, ObserverOnNextAndErrorListener<User> listener) {
        // The email argument is not sent; only the nickname is added to the request that the
        // three-argument overload makes.
        Observable observable = service.channelLogin(channel, channelUid, accessToken, nickName);
        toObserverBelrevex(context, observable, listener);
    }

    @Override
    public void bindChannelOrLogin(Context context, Map<String, Object> params, ObserverOnNextAndErrorListener<User> listener) {
        // The logged-in user binds the channel's account; without one the server logs that account in.
        LoginInfo current = BelrevexChannelInfo.getInstance().getUserLoginInfo();
        // Entries with null values are removed from the caller's own map, in place, so those keys
        // are not sent.
        params.values().removeIf(Objects::isNull);
        // With no stored login info, the uid argument is null.
        Observable observable = service.bindChannelOrLogin(params, current == null ? null : current.getUser().getUid());
        toObserverBelrevex(context, observable, listener);
    }


    @Override
    public void sendBIData(Context context, Long uid, int type, String zone_id, String zone_name, String server_id, String server_name, String role_id, String role_name, int role_level, int vip, ObserverOnNextAndErrorListener<String> listener) {
        Observer<String> observer = new ProgressObserver<>(context, listener, false);
        Observable observable = service.sendBIData(uid, type, zone_id, zone_name, server_id, server_name, role_id, role_name, role_level, vip);
        toObserverBelrevex(observable, observer);
    }

    @Override
    public void sendCustomBIData(Context context, Long uid, String type, String zone_id, String zone_name, String server_id, String server_name, String role_id, String role_name, int role_level, int vip, ObserverOnNextAndErrorListener<String> listener) {
        Observer<String> observer = new ProgressObserver<>(context, listener, false);
        Observable observable = service.sendCustomBIData(uid, type, zone_id, zone_name, server_id, server_name, role_id, role_name, role_level, vip);
        toObserverBelrevex(observable, observer);
    }

    @Override
    public void sendActivation(Context context, int type, String server_id, ObserverOnNextAndErrorListener<String> listener) {
        Observer<String> observer = new ProgressObserver<>(context, listener, false);
        Observable observable = service.sendActivation(type, server_id);
        toObserverBelrevex(observable, observer);
    }

    @Override
    public void sendActivation(Context context, int type, String zone_id, String server_id, ObserverOnNextAndErrorListener<String> listener) {
        Observer<String> observer = new ProgressObserver<>(context, listener, false);
        Observable observable = service.sendActivation(type, zone_id, server_id);
        toObserverBelrevex(observable, observer);
    }

    @Override
    public void payOrderRegist(Context context, OrderInfo orderInfo, ObserverOnNextAndErrorListener<Map<String, String>> listener) {
        // The uid is written into the OrderInfo singleton, which need not be the orderInfo
        // argument, before any request is built. This needs super.user to be set.
        OrderInfo.getInstance().setUid(super.user.getUid() + "");
        try {
            Observable observable;
            // An empty or null callback URL selects the overload without that parameter, so no
            // callback URL reaches the server.
            if (TextUtils.isEmpty(orderInfo.getCallbackUrl())) {
                // extInfo is URL-encoded as UTF-8 before sending; for example, "a b&c" becomes
                // "a+b%26c".
                observable = service.payOrderRegist(orderInfo.getChannel(), super.channelId, super.user.getUid() + "", orderInfo.getItemName(), orderInfo.getItemId(), orderInfo.getItemAmount() + "", URLEncoder.encode(orderInfo.getExtInfo(), "UTF-8"), orderInfo.getServerId(), orderInfo.getSanbox(), orderInfo.getCurrencyCode(), orderInfo.getPayType(), orderInfo.getZoneId());
            } else {
                observable = service.payOrderRegist(orderInfo.getChannel(), super.channelId, super.user.getUid() + "", orderInfo.getItemName(), orderInfo.getItemId(), orderInfo.getItemAmount() + "", URLEncoder.encode(orderInfo.getExtInfo(), "UTF-8"), orderInfo.getServerId(), orderInfo.getSanbox(), orderInfo.getCurrencyCode(), orderInfo.getPayType(), orderInfo.getZoneId(), orderInfo.getCallbackUrl());
            }
            toObserverBelrevex(context, observable, listener);
        } catch (Exception e) {
        }
    }

    @Override
    public void googleSurePay(Context context, String channel, String orderId, String purchaseData, String dataSignature, ObserverOnNextAndErrorListener<String> listener) {
        // The channel, order id, purchase data and signature are forwarded as given, with no
        // hashing or encoding.
        Observable observable = service.googleSurePay(channel, orderId, purchaseData, dataSignature);
        toObserverBelrevex(context, observable, listener);
    }

    @Override
    public void resetAccount(Context context, String recoveryId, String recoveryCode, ObserverOnNextAndErrorListener<User> listener) {
        // The request is built from the recovery id and code alone; no uid or channel is sent.
        Observable observable = service.resetAccount(recoveryId, recoveryCode);
        toObserverBelrevex(context, observable, listener);
    }

    @Override
    public void getProductInfo(Context context, String productId, int type, String zone, ObserverOnNextAndErrorListener<List<ProductInfo>> listener) {
        // This call and the two after it keep a typed Observable, so the listener's generic type
        // is checked against the service's declared result.
        Observable<List<ProductInfo>> observable = service.getProductInfo(productId, type, zone);
        toObserverBelrevex(context, observable, listener);
    }

    @Override
    public void getShortTermItem(Context context, ObserverOnNextAndErrorListener<Map<String, List<ShortTermItem>>> listener) {
        Observable<Map<String, List<ShortTermItem>>> observable = service.getShortTermItem();
        toObserverBelrevex(context, observable, listener);
    }


    @Override
    public void sendBIData(Context context, Map<String, String> params, Callback<ResponseBody> mCallback) {

        // Each of the six fields is read from params by key, so a missing key sends null. enqueue
        // runs the call asynchronously and reports to mCallback, bypassing toObserverBelrevex and
        // the main client's interceptors.
        Call<ResponseBody> call = biService.sendBIData(params.get("snid"), params.get("gameid"), params.get("clientid"), params.get("ds"), params.get("metric"), params.get("jsonString"));

        call.enqueue(mCallback);
    }

    @Override
    public void isSupportThirdPay(Context context, ObserverOnNextAndErrorListener<Boolean> listener) {
        Observable<Boolean> observable = service.isSupportThirdPay();
        toObserverBelrevex(context, observable, listener);
    }

    @Override
    public void getThirdPartyPayment(Context context, ObserverOnNextAndErrorListener<Map<String, List<String>>> listener) {

    }
}
