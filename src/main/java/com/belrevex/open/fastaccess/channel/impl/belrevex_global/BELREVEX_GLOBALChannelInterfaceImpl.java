/*
 * Adapts an overseas channel SDK, reached through HLSdk.getApi(), to the
 * AbstractChannelInterfaceImpl contract, forwarding lifecycle events, login, logout, exit,
 * payment, account management, data reports and Facebook sharing. The constructor reads a flag
 * from the channel's extend info, and that flag picks one of two login flows in applicationInit.
 * The first builds the login response locally and adds a Google player id. The second checks the
 * session with the server through validateSid. Payments first save a generated order id with the
 * server and open the SDK pay screen only afterwards. Store product ids from the charge API are
 * cached in appstoreProducts and given localized prices, and a deferred Facebook app link is
 * handed to a callback registered under special function code 111.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.facebook.applinks.AppLinkData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.EquipmentDataSender;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserExtDataKeys;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.callback.PayProduct;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.pojo.FaceBookShareData;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.IHLSdk;
import com.belrevex.overseas.sdk.api.InitCallback;
import com.belrevex.overseas.sdk.api.LoginCallback;
import com.belrevex.overseas.sdk.google.game.GameUtil;
import com.belrevex.overseas.sdk.model.ActionType;
import com.belrevex.overseas.sdk.model.GoodsInfo;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.facebookshare.FaceBookShare;
import com.belrevex.overseas.sdk.reflection.AppsFlyerReflectUtil;
import com.belrevex.overseas.sdk.service.AbsObserverOnNextAndErrorListener2;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.util.T;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BELREVEX_GLOBALChannelInterfaceImpl extends AbstractChannelInterfaceImpl {

    /**
     * Currency code that onSaveCallbackInfoSuccess falls back to when the pay params carry no
     * "currency" extend param. Both getGoogleItemInfo variants overwrite it with each product's
     * priceLocal, so it holds the last one processed, and it stays null until a price lookup
     * succeeds.
     */
    private String currency;

    /**
     * AppsFlyer uid read in onCreate. It is sent as the "appsflyerId" request header and appended
     * to the save-callback extra info as extend3, so onCreate must run before pay for it to hold a
     * value.
     */
    private String appsflyerId;

    /**
     * The pattern gives a 15-digit time stamp, from two-digit year down to milliseconds, which
     * prefixes each generated cpOrderId.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmssSSS");
    /**
     * Store product list parsed from the charge API's "appstoreProducts" array. Null means it has
     * not been fetched yet. Once it is set, getProductInfo reuses it instead of fetching again,
     * and a price lookup can fill each Item's price, priceLocal and priceTag.
     */
    List<Item> appstoreProducts;
    /**
     * Receives deferred app link data and is set through invokeSpecialFunction(111, callback). A
     * link fetched while this is still null is dropped, not queued.
     */
    private CommonCallback deepLinkCall;
    public static String gaid;//用于热云打开应用上报

    /**
     * Last Activity passed to onCreate, kept in a static field so it outlives this instance.
     */
    public static Activity activity;


    /**
     * 判断当前sdk是中文版还是全球版
     * true：全球版
     * false：中文版
     */
    boolean isGlobal = true;

    /**
     * Reads the "sdkType" boolean from the channel's extend info JSON. It replaces the default
     * true of isGlobal and decides which login flow applicationInit wires into HLSdk.init.
     */
    public BELREVEX_GLOBALChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        super(buildPackageInfo);
        ChannelInfo channelInfo = buildPackageInfo.getChannelInfo();
        String extendInfo = channelInfo.getExtendInfo();
        isGlobal = JSON.parseObject(extendInfo).getBoolean("sdkType");
        LogUtil.d("当前sdk 类型：" + isGlobal);
    }

    @Override
    public void applicationInit(final Context context) {
        super.applicationInit(context);
        //初始化
        String initJsonStr = initConfigResponse;
        if (!TextUtils.isEmpty(initJsonStr)) {
            initJsonStr = JSON.parseObject(initJsonStr).getString("value");
        }
        // The context is cast to Activity, so applicationInit must receive an Activity. HLSdk.init
        // gets an init callback, a login callback, the isGlobal flag and the config string, and
        // its callbacks forward to the base class's initCallback and loginCallback.
        HLSdk.init((Activity) context, new InitCallback() {
            @Override
            public void onInitSuccess(com.belrevex.overseas.sdk.model.ChannelInfo channelInfo) {
                initCallback.onInitSuccess("init success");
                try {
                    // After success is reported, the headers gathered by this module's
                    // AccessHttpService are copied into the SDK's own header store so that its
                    // requests carry them. A failure here is only logged and does not undo the
                    // success already reported.
                    com.belrevex.overseas.sdk.util.AccessHttpService.putAccessHeader(AccessHttpService.getHeaders());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onInitFail(String error) {
                initCallback.onInitFail(error);
            }
        }, new LoginCallback() {
            @Override
            public void onLoginFailed(String msg) {
                // The failure reaches sendLoginCallback before the game's loginCallback sees it.
                sendLoginCallback(msg);
                loginCallback.onLoginFailed(msg);

            }

            @Override
            public void onLoginSuccess(final User user) {
                if (isGlobal) {//全球版
                    // Global flow: the channel-login event is sent, then the SDK user is copied
                    // field by field into a UserLoginResponse.
                    EquipmentDataSender.send(UserExtDataKeys.Action.login_channel);
                    final UserLoginResponse userLoginResponse = new UserLoginResponse();

                    userLoginResponse.setUid(user.getUid());
                    userLoginResponse.setChannelUid(user.getChannelUid());
                    userLoginResponse.setChannel(user.getChannel());
                    userLoginResponse.setAccessToken(user.getAccessToken());
                    userLoginResponse.setNickName(user.getNikeName());
                    // The user's extend info makes a round trip through FastJSON text, so it
                    // arrives as a FastJSON JSONObject. That object is a Map, so it can take the
                    // "googlePlayerId" entry added below.
                    userLoginResponse.setExtendInfo(JSON.parseObject(JSON.toJSONString(user.getExtendInfo())));
                    // The response is published on the shared static field before the Google
                    // lookup starts, so code that reads it during the lookup already sees the uid
                    // and token.
                    AbstractChannelInterfaceImpl.userLoginResponse = userLoginResponse;

                    LogUtil.d("onLoginSuccess uid:" + userLoginResponse.getUid());

                    // loginCallback.onLoginSuccess is deferred until the Google player lookup
                    // finishes. onError routes to onNext(null), so a failed lookup still completes
                    // the login, just without "googlePlayerId".
                    GameUtil.getGamePlayer((Activity) context, new AbsObserverOnNextAndErrorListener2<String>() {
                        @Override
                        public void onNext(String playerId) {
                            // An empty or null player id, which is what onError passes, leaves
                            // extend info unchanged.
                            if (!TextUtils.isEmpty(playerId)) {
                                LogUtil.e("Google playerId： ", playerId);
                                Map<String, Object> extendInfo = userLoginResponse.getExtendInfo();
                                // When extend info is null, a fresh map is made so that the player
                                // id is still stored.
                                if (extendInfo == null) {
                                    extendInfo = new HashMap<>();
                                }
                                extendInfo.put("googlePlayerId", playerId);
                                userLoginResponse.setExtendInfo(extendInfo);
                            }
                            loginCallback.onLoginSuccess(userLoginResponse);
                        }

                        @Override
                        public void onError(BelrevexException e) {
                            LogUtil.e("Google getGamePlayer fail ", e);
                            onNext(null);
                        }
                    });
                } else {//中文版
                    // Other flow: the inherited fields channelUid, nickName and sessionId are set
                    // first, along with an extendInfo query-string fragment built from product id,
                    // channel, access token and uid, because validateSid sends them to the server.
                    // The server's response, not the SDK user, becomes the login result.
                    channelUid = ""+user.getUid();
                    nickName = user.getUsername();
                    sessionId = user.getAccessToken();

                    extendInfo = "&hoolaioverseas_product_id=" + com.belrevex.overseas.sdk.model.BuildPackageInfo.getInstance().getProductId() +
                            "&hoolaioverseas_channel=" + com.belrevex.overseas.sdk.model.BuildPackageInfo.getInstance().getChannel() +
                            "&hoolaioverseas_access_token=" + user.getAccessToken() +
                            "&hoolaioverseas_uid=" + user.getUid();

                    validateSid(context,new ILoginResponse() {
                            @Override
                            public void success(UserLoginResponse userLoginResponse) {
                                LogUtil.i("userLoginResponse.getChannel()"+userLoginResponse.getChannel());
                                loginCallback.onLoginSuccess(userLoginResponse);
                            }

                            @Override
                            public void fail (String error) {
                                loginCallback.onLoginFailed(error);
                            }
                       });
                }


            }

            @Override
            public void onLogout() {
                // Logout passes straight through to the game's loginCallback.
                loginCallback.onLogout();
            }

            @Override
            public void loginErrInfo(String flag, String msg) {
                // Error info goes only to sendLoginCallback, with flag and message joined without
                // a separator. loginCallback is not told.
                sendLoginCallback(flag + msg);
            }
        }, isGlobal, initJsonStr);

        //获取谷歌商品id列表
        getItemsList(buildPackageInfo.getChannelInfo().getId() + "", new AsyncHttpResponse() {
            @Override
            public void getMsg(int responseCode, String msg) {
                LogUtil.i("msg" + msg);
                // responseCode 1 marks a delivered response. Any other value is ignored silently
                // here.
                if (responseCode == 1) {
                    try {
                        JSONObject msgData = new JSONObject(msg);
                        //判断返回状态码
                        String code = msgData.getString("code");
                        // A body "code" of "1" counts as failure. Any other code, together with a
                        // non-null "appstoreProducts" array, replaces the cached list.
                        if (!"1".equals(code)) {
                            if (!msgData.isNull("appstoreProducts")) {
                                JSONArray appstoreProductsArray = msgData.getJSONArray("appstoreProducts");
                                appstoreProducts = new Gson().fromJson(appstoreProductsArray.toString(), new TypeToken<List<Item>>() {
                                }.getType());

                                if (appstoreProducts != null && !appstoreProducts.isEmpty()) {
                                    // This lookup only logs its result, but as a side effect it
                                    // sets the currency field from the store prices.
                                    getGoogleItemInfo(new ProductCallback() {
                                        @Override
                                        public void onProductInfo(List<PayProduct> productInfo) {
                                            if (productInfo == null || productInfo.isEmpty()) {
                                                onFail("productInfo is empty");
                                                return;
                                            }
                                            LogUtil.i("getGoogleItemInfo", JSON.toJSONString(productInfo));
                                        }

                                        @Override
                                        public void onFail(String message) {
                                            LogUtil.e("getGoogleItemInfo fail:" + message);
                                        }
                                    });
                                }
                                LogUtil.i("appstoreProductsArray" + appstoreProductsArray.toString());
                                LogUtil.i("appstoreProducts" + appstoreProducts.toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        //深度链接获取
        try {
            // The Facebook deferred app link fetch starts once per applicationInit. An exception
            // while starting it is logged, and the rest of init is unaffected.
            AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    if (appLinkData != null) {
                        try {
                            // The AppLinkData is serialized with FastJSON and the target URI, when
                            // there is one, is added as "requestURI" text, so the callback
                            // receives a single JSON string.
                            String linkData = JSON.toJSONString(appLinkData);
                            com.alibaba.fastjson.JSONObject json = JSON.parseObject(linkData);
                            Uri uri = appLinkData.getTargetUri();
                            if (uri != null) {
                                json.put("requestURI", uri.toString());
                            }
                            linkData = json.toJSONString();
                            LogUtil.d("appLinkData :" + linkData);
                            if (deepLinkCall != null) {
                                // Code 111 matches the code listed in getSpecialFunctionCodes, and
                                // true marks the call as a success.
                                deepLinkCall.process(111, true, linkData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录
     *
     * @param context
     * @param customParam
     */
    @Override
    public void login(Context context, Object customParam) {
        // When the SDK api is absent, nothing happens beyond the base call. Otherwise the
        // channel-login event is sent before the SDK login screen opens.
        super.login(context, customParam);
        if (HLSdk.getApi() != null) {
            sendInvokeChannelLogin();
            HLSdk.getApi().login((Activity) context);

            LogUtil.d("是否显示悬浮窗"+BelrevexChannelInfo.getInstance().isShowFloatWindow());
        }
    }

    /**
     * 登出
     *
     * @param context
     * @param customParam
     */
    @Override
    public void logout(Context context, Object customParam) {
        // A non-Activity context gets a message and returns before even the base logout runs. The
        // base logout also runs only when the SDK api exists.
        if (!(context instanceof Activity)) {
            T.show(context, "logout参数请传入Activity", true);
            return;
        }
        if (HLSdk.getApi() != null) {
            super.logout(context, customParam);
            HLSdk.getApi().logout((Activity) context);
        }
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
        if (HLSdk.getApi() != null) {
            // The context is cast to Activity, so this must be called with the Activity that
            // received the result.
            HLSdk.getApi().onActivityResult((Activity) context, requestCode, resultCode, data);
        }
    }


    @Override
    public void onCreate(Context context) {
        // The order matters here: the Activity check comes first, then the base call and
        // setCurrentContext, so that getCurrentContext() in the product, list and share methods
        // returns this Activity.
        if (!(context instanceof Activity)) {
            T.show(context, "onCreate参数请传入Activity", true);
            return;
        }
        super.onCreate(context);
        setCurrentContext(context);
        activity = (Activity) context;
        // A pending gaid is sent once as a "reyunOverSeaOpenApp" action through
        // FastSdk.setUserExtData and then cleared, so a later onCreate does not send it again.
        if (!TextUtils.isEmpty(gaid)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ACTION", "reyunOverSeaOpenApp");
            params.put("CLASSFIELD", gaid);
            FastSdk.setUserExtData(activity, params);
            gaid = null;
        }
        // The AppsFlyer uid is read through AppsFlyerReflectUtil and installed as a request header
        // before HLSdk.onCreate runs.
        appsflyerId = AppsFlyerReflectUtil.getInstance().getUid(context);
        LogUtil.d("fastaccess", "海外全球版sdk设置appsflyer请求头：" + appsflyerId);
        AccessHttpService.putHeader("appsflyerId", appsflyerId);
        HLSdk.onCreate(context);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        if (HLSdk.getApi() != null)
            HLSdk.getApi().onDestroy(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        if (HLSdk.getApi() != null) {
            // Exceptions from the SDK's onPause are logged and swallowed, while onResume and
            // onDestroy let them propagate.
            try {
                HLSdk.getApi().onPause(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        if (HLSdk.getApi() != null)
            HLSdk.getApi().onResume(context);
    }


    @Override
    public void exit(Context context, Object customParam, final ExitCallback exitCallback) {
        if (!(context instanceof Activity)) {
            T.show(context, "exit参数请传入Activity", true);
            return;
        }
        if (HLSdk.getApi() != null) {
            // Only the SDK's exit success is relayed, as the text "Exit success". When the SDK api
            // is missing, exitCallback is never called.
            HLSdk.getApi().exit((Activity) context, new com.belrevex.overseas.sdk.api.ExitCallback() {
                @Override
                public void onExitSuccess() {
                    exitCallback.onExitSuccess("Exit success");
                }
            });
        }
    }

    /**
     * 购买商品
     * <p>
     * 先调用saveCallbackInfo保存cp订单号,保存成功后再调用渠道支付接口
     *
     * @param context
     * @param payParams
     * @param payCallback
     */
    @Override
    public void pay(Context context, PayParams payParams, PayCallback payCallback) {
        if (!(context instanceof Activity)) {
            T.show(context, "pay参数请传入Activity", true);
            return;
        }
        super.pay(context, payParams, payCallback);
        // cpOrderId is the 15-digit time stamp, an underscore and Math.abs of a random int, for
        // example the stamp followed by "_123456789".
        String cpOrderId = dateFormat.format(System.currentTimeMillis()) + "_" + Math.abs(new Random().nextInt());
        // Every run of spaces is removed from the item name, so "Gold  Coin Pack" becomes
        // "GoldCoinPack".
        payParams.setItemName(payParams.getItemName().replaceAll(" +",""));
        // saveCallbackInfo stores the order with the server. The SDK pay screen opens only from
        // onSaveCallbackInfoSuccess, after that step succeeds.
        saveCallbackInfo(context, cpOrderId, payParams);
    }

    @Override
    public String getSaveCallbackExInfo(PayParams payParams, boolean isWebPay) {

        // Appends the AppsFlyer uid set in onCreate to the base extra info as extend3.
        return super.getSaveCallbackExInfo(payParams, isWebPay)+"&extend3="+appsflyerId;
    }

    /**
     * Runs once the server has saved the order. It builds a GoodsInfo from the pay params and
     * opens the SDK payment, relaying the outcome to the inherited payCallback field rather than
     * to a parameter.
     */
    @Override
    protected void onSaveCallbackInfoSuccess(final Context context, String cpOrderId, PayParams payParams) {
        super.onSaveCallbackInfoSuccess(context, cpOrderId, payParams);
        String itemId = payParams.getItemId();
        String itemName = payParams.getItemName();
        long itemAmount = 0;
        try {
            // The amount is turned into text and parsed as a whole long. "499" gives 499, while
            // text such as "4.99" throws, is logged, and leaves itemAmount at 0.
            itemAmount = Long.parseLong(payParams.getAmount()+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A per-order "currency" extend param wins. Without one, the value left by the last price
        // lookup is used.
        String currency = payParams.getExtendParam("currency");
        if (TextUtils.isEmpty(currency))
            currency = this.currency;
        String isSupportThirdPayment = payParams.getExtendParam("isSupportThirdPayment");

        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.setItemId(itemId);
        goodsInfo.setItemName(itemName);
        goodsInfo.setItemAmount(itemAmount);
        goodsInfo.setCurrencyCode(currency);
        // The cpOrderId travels as ext info and the package's notify URL as callback URL, which
        // ties the SDK payment back to the saved order.
        goodsInfo.setExtInfo(cpOrderId);
        goodsInfo.setCallbackUrl(buildPackageInfo.getNotifyUrl());

        try {
            // A payType of "2" selects cashcard. Any other value, including a missing one, selects
            // wallet.
            String payType = payParams.getExtendParam("payType");
            goodsInfo.setPayType("2".equals(payType)?"cashcard":"wallet");
        } catch (Exception e) {
            goodsInfo.setPayType("wallet");
        }

        boolean bIsSupportThirdPayment = true;
        try {
            // Only the exact text "false" turns third-party payment off. Null, "FALSE" or anything
            // else leaves it on.
            isSupportThirdPayment = "false".equals(isSupportThirdPayment) ? "false" : "true";
            bIsSupportThirdPayment = Boolean.parseBoolean(isSupportThirdPayment);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.i("buildPackageInfo.getNotifyUrl()=" + buildPackageInfo.getNotifyUrl());
        LogUtil.i("onSaveCallbackInfoSuccess orderId" + cpOrderId);
        HLSdk.getApi().pay((Activity) context, goodsInfo, bIsSupportThirdPayment, new com.belrevex.overseas.sdk.api.PayCallback() {

            @Override
            public void onSuccess() {
                payCallback.onSuccess("Payment success.");

            }

            @Override
            public void onFail(String errorMessage) {
                payCallback.onFail(errorMessage);
            }
        });
    }

    /**
     * This variant answers through a BELREVEX_GLOBALCommonCallback wrapping args[0], tagged with
     * functionCode. A null list answers false with a no-list message. Otherwise the matching Items
     * are updated in place and the whole list is returned as Gson JSON.
     */
    private void getGoogleItemInfo(int functionCode, Object... args) {
        if (appstoreProducts == null) {
            new BELREVEX_GLOBALCommonCallback(args[0]).process(functionCode, false, "商品id列表为空");
            return;
        }
        List<String> googleItemIDsList = new ArrayList<>();
        for (Item item : appstoreProducts) {
            googleItemIDsList.add(item.getItemId());
            LogUtil.i("googleItemID = " + item.getItemId());
        }
        //从商品sdk接口 获取价格本地化
        if (HLSdk.getApi() != null) {
            HLSdk.getApi().productInfo((Activity) getCurrentContext(), googleItemIDsList, new com.belrevex.overseas.sdk.api.ProductCallback() {
                @Override
                public void onProductInfo(List<com.belrevex.overseas.sdk.model.PayProduct> productInfo) {
                    // For each returned product, the first Item with the same id gets its price,
                    // priceLocal and priceTag. A product with no matching Item is skipped, and an
                    // Item with no returned product keeps its old prices.
                    for (com.belrevex.overseas.sdk.model.PayProduct p : productInfo) {
                        for (Item item : appstoreProducts) {
                            if (p.getItemId().equals(item.getItemId())) {
                                currency = p.getPriceLocal();
                                item.setPrice(p.getPrice());
                                item.setPriceLocal(p.getPriceLocal());
                                item.setPriceTag(p.getPriceTag());
                                break;
                            }
                        }
                    }
                    String appstoreProductsStr = new Gson().toJson(appstoreProducts);
                    LogUtil.i("appStoreProducts :" + appstoreProductsStr);
                    new BELREVEX_GLOBALCommonCallback(args[0]).process(functionCode, true, appstoreProductsStr);
                }

                @Override
                public void onFail(String errorMessage) {
                    LogUtil.i("productInfo onFail = " + errorMessage);
                    new BELREVEX_GLOBALCommonCallback(args[0]).process(functionCode, false, errorMessage);
                }
            });
        }
    }


    /**
     * Builds the id list from the cached Items, asks the SDK for store prices, and answers with
     * new PayProduct objects in the order the SDK returns them. Unlike the other variant, it
     * leaves the cached Items unchanged.
     */
    private void getGoogleItemInfo(final ProductCallback productCallback) {
        if (appstoreProducts == null) {
            // A null list answers onFail at once. An empty list still goes to the SDK, with no
            // ids.
            productCallback.onFail("商品id列表为空");
            return;
        }
        List<String> googleItemIDsList = new ArrayList<>();
        for (Item item : appstoreProducts) {
            googleItemIDsList.add(item.getItemId());
            LogUtil.i("googleItemID = " + item.getItemId());
        }
        //从商品sdk接口 获取价格本地化
        if (HLSdk.getApi() != null) {
            HLSdk.getApi().productInfo((Activity) getCurrentContext(), googleItemIDsList, new com.belrevex.overseas.sdk.api.ProductCallback() {

                @Override
                public void onProductInfo(List<com.belrevex.overseas.sdk.model.PayProduct> productInfo) {
                    List<PayProduct> payProducts = new ArrayList<>();
                    for (com.belrevex.overseas.sdk.model.PayProduct p : productInfo) {
                        PayProduct openProduct = new PayProduct();
                        openProduct.setItemId(p.getItemId());
                        openProduct.setPrice(p.getPrice());
                        openProduct.setPriceLocal(p.getPriceLocal());
                        openProduct.setPriceTag(p.getPriceTag());
                        payProducts.add(openProduct);
                        currency = p.getPriceLocal();
                    }
                    LogUtil.i("ProductInfo :" + new Gson().toJson(payProducts));
                    productCallback.onProductInfo(payProducts);
                }

                @Override
                public void onFail(String errorMessage) {
                    LogUtil.i("productInfo onFail = " + errorMessage);
                    productCallback.onFail(errorMessage);
                }
            });
        }
    }

    /**
     * 账号管理
     *
     * @param context
     * @param customParam
     */
    @Override
    public void accountManage(Context context, Object customParam) {
        super.accountManage(context, customParam);
        // Opens the SDK account screen. hasAccountManage returns true to advertise this.
        HLSdk.getApi().accountManage();
    }

    @Override
    public boolean hasAccountManage() {
        return true;
    }


    @Override
    public void setUserExtData(Context context, Map<String, String> userExtData) {
        super.setUserExtData(context, userExtData);
        // The method works on a copy, so the caller's map is left as it was.
        Map<String, String> params = new HashMap<String, String>(userExtData);
        String serverId = null;
        String serverName = null;
        String zoneId = null;
        String zoneName = null;
        // The game's zone and server keys are swapped for the SDK. ZONE_ID's value goes under
        // SERVER_ID and SERVER_ID's under ZONE_ID, and the names likewise, so {ZONE_ID:"7",
        // SERVER_ID:"3"} becomes {SERVER_ID:"7", ZONE_ID:"3"}.
        if (params.containsKey("ZONE_ID")) {
            serverId = params.get("ZONE_ID");
        }
        if (params.containsKey("ZONE_NAME")) {
            serverName = params.get("ZONE_NAME");
        }
        if (params.containsKey("SERVER_ID")) {
            zoneId = params.get("SERVER_ID");
        }
        if (params.containsKey("SERVER_NAME")) {
            zoneName = params.get("SERVER_NAME");
        }

        // An empty or missing source value is not written, so the target key keeps what it held.
        // With ZONE_ID "" and SERVER_ID "3", SERVER_ID stays "3", ZONE_ID becomes "3", and both
        // keys end up "3".
        if (!TextUtils.isEmpty(serverId)) {
            params.put("SERVER_ID", serverId);
        }
        if (!TextUtils.isEmpty(serverName)) {
            params.put("SERVER_NAME", serverName);
        }
        if (!TextUtils.isEmpty(zoneId)) {
            params.put("ZONE_ID", zoneId);
        }
        if (!TextUtils.isEmpty(zoneName)) {
            params.put("ZONE_NAME", zoneName);
        }
        // Actions "1", "2" and "3" map to enter server, level up and create role, and
        // "oversea_custom" maps to the custom type. Any other value passes through unchanged.
        if (params.containsKey("ACTION")) {
            String action = params.get("ACTION");
            if ("1".equals(action)) {
                params.put("ACTION", ActionType.ENTER_SERVER.getType());
            } else if ("2".equals(action)) {
                params.put("ACTION", ActionType.LEVEL_UP.getType());
            } else if ("3".equals(action)) {
                params.put("ACTION", ActionType.CREATE_ROLE.getType());
            } else if ("oversea_custom".equals(action)) {
                params.put("ACTION", ActionType.CUSTOM.getType());
            }
        }
        try {
            if (HLSdk.getApi() != null) {
                // The context is cast to Activity. Any exception, including a failed cast, is
                // logged and not rethrown.
                HLSdk.getApi().setUserExtData((Activity) context, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs channelId to getItemsList.hl under the charge open API URL, with no progress dialog.
     * The current context must be an Activity, and the response goes to the given
     * AsyncHttpResponse.
     */
    private void getItemsList(String channelId, AsyncHttpResponse mAsyncHttpResponse) {
        LogUtil.i("getItemsList");
        LogUtil.i(buildPackageInfo.getChargeOpenApiUrl() + "/getItemsList.hl");
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelId", channelId);
        new HttpTask((Activity) getCurrentContext(), mAsyncHttpResponse).setUrl(buildPackageInfo.getChargeOpenApiUrl() + "/getItemsList.hl").setPost(true).setParams(params).setShowProgressDialog(false).executeOnHttpTaskExecutor();
    }


    /**
     * Parses a JSON object with FastJSON into a key-sorted map of strings, using toString for each
     * value and "" for a null value. For {"b":1,"a":null} the result is {a="", b="1"}.
     */
    private TreeMap<String, String> json2TreeMap(String json){
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
        Map<String, Object> maps = new HashMap<>(jsonObject);
        TreeMap<String, String> map = new TreeMap<>();
        for (Map.Entry<String, Object> stringObjectEntry : maps.entrySet()) {
            Object value = stringObjectEntry.getValue();
            map.put(stringObjectEntry.getKey(), value == null ? "" : value.toString());
        }
        return map;
    }

    @Override
    public void getProductInfo(List<String> skuIdArr, final ProductCallback productCallback) {
        super.getProductInfo(skuIdArr, productCallback);
        try {
            AsyncHttpResponse mAsyncHttpResponse = new AsyncHttpResponse() {
                @Override
                public void getMsg(int responseCode, String msg) {
                    LogUtil.i("msg" + msg);
                    // A good body goes on to the store's prices, and one without "appstoreProducts"
                    // to getGoogleItemInfo's onFail for no list; a failed request or code "1"
                    // answers onFail with its message.
                    if (responseCode == 1) {
                        try {
                            JSONObject msgData = new JSONObject(msg);
                            //判断返回状态码
                            String code = msgData.getString("code");
                            if (!"1".equals(code)) {
                                if (!msgData.isNull("appstoreProducts")) {
                                    JSONArray appStoreProductsArray = msgData.getJSONArray("appstoreProducts");
                                    appstoreProducts = new Gson().fromJson(appStoreProductsArray.toString(), new TypeToken<List<Item>>() {
                                    }.getType());
                                    for (Item item : appstoreProducts) {
                                        LogUtil.i("去中文版服务器 获取的googleItemID = " + item.getItemId());
                                    }
                                    LogUtil.i("appStoreProductsArray" + appStoreProductsArray.toString());
                                    LogUtil.i("appStoreProducts" + appstoreProducts.toString());
                                }
                                getGoogleItemInfo(productCallback);
                            } else {
                                productCallback.onFail(msgData.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse error or a missing "code" answers onFail with the
                            // exception's message.
                            productCallback.onFail(e.getMessage());
                        }
                    } else {
                        productCallback.onFail(msg);
                    }
                }
            };
            // A cached list skips the request. Only when appstoreProducts is null is getItemsList
            // called, and its handler then runs the same price lookup.
            if (appstoreProducts != null) {
                getGoogleItemInfo(productCallback);
            } else {
                getItemsList(buildPackageInfo.getChannelInfo().getId() + "", mAsyncHttpResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
            productCallback.onFail(e.getMessage());
        }
    }

    @Override
    public void reportData(String event, TreeMap<String, String> data) {
        super.reportData(event, data);
        try {
            // Exceptions from the SDK, including the one raised when the api is missing, are
            // logged and swallowed, so reporting never throws to the caller.
            HLSdk.getApi().reportData(event, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void supportShortterm(final ThirdPayCallback callback) {
        super.supportShortterm(callback);
        try {
            // A thrown exception answers false, so the caller is told there is no support instead
            // of being left waiting.
            HLSdk.getApi().supportThirdPayShorttermOrCashcard(getCurrentContext(), new com.belrevex.overseas.sdk.api.ThirdPayCallback() {
                @Override
                public void result(boolean support) {
                    callback.result(support);
                }
            });
        } catch (Exception e) {
            callback.result(false);
            e.printStackTrace();
        }
    }

    @Override
    public void facebookShare(FacebookShareType shareType, FaceBookShareData data, final FacebookShareCallback callback) {
        super.facebookShare(shareType, data, callback);
        // With no callback, nothing is shared. Null input, or data that getFaceBookShare rejects,
        // is reported as "data err" before any SDK call.
        if (callback == null)
            return;
        if (shareType == null || data == null) {
            callback.onError("data err");
            return;
        }
        FaceBookShare faceBookShare = getFaceBookShare(shareType, data);
        if (faceBookShare == null) {
            callback.onError("data err");
            return;
        }
        com.belrevex.overseas.sdk.api.FacebookShareCallback sdkCallback = new com.belrevex.overseas.sdk.api.FacebookShareCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        };
        // Each SDK share call is wrapped so that a thrown exception reaches callback.onError with
        // its message.
        if (shareType == FacebookShareType.IMAGE) {
            try {
                HLSdk.getApi().FacebookShareImage(faceBookShare, sdkCallback);
            } catch (Exception e) {
                callback.onError(e.getMessage());
            }
        } else if (shareType == FacebookShareType.LINK) {
            try {
                HLSdk.getApi().FacebookShareLink(faceBookShare, sdkCallback);
            } catch (Exception e) {
                callback.onError(e.getMessage());
            }
        } else if (shareType == FacebookShareType.VIDEO) {
            try {
                HLSdk.getApi().FacebookShareVideo(faceBookShare, sdkCallback);
            } catch (Exception e) {
                callback.onError(e.getMessage());
            }
        }

    }

    @Override
    public void facebookShare(FacebookShareType shareType, String shareUri, FacebookShareCallback callback) {
        super.facebookShare(shareType, shareUri, callback);
        com.belrevex.overseas.sdk.api.FacebookShareCallback sdkCallback = new com.belrevex.overseas.sdk.api.FacebookShareCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        };
        if (shareType == FacebookShareType.IMAGE) {
            try {
                // For IMAGE, shareUri is read as a file path and decoded into a single bitmap.
                Bitmap bitmap = BitmapFactory.decodeFile(shareUri);
                FaceBookShare faceBookShare = new FaceBookShare();
                faceBookShare.andPhotos(bitmap);
                HLSdk.getApi().FacebookShareImage(faceBookShare, sdkCallback);
            } catch (Exception e) {
                callback.onError(e.getMessage());
            }
        } else if (shareType == FacebookShareType.LINK) {
            try {
                FaceBookShare faceBookShare = new FaceBookShare();
                // For LINK, shareUri is used directly as the URL.
                faceBookShare.setUrl(shareUri);
                HLSdk.getApi().FacebookShareLink(faceBookShare, sdkCallback);
            } catch (Exception e) {
                callback.onError(e.getMessage());
                e.printStackTrace();
            }
        } else if (shareType == FacebookShareType.VIDEO) {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String pkg = getCurrentContext().getPackageName();
                uri = FileProvider.getUriForFile(getCurrentContext(), pkg + ".file.global", new File(shareUri));
            } else {
                uri = Uri.fromFile(new File(shareUri));
            }
            facebookShareVideo(uri, sdkCallback);
        }

    }

    /**
     * Wraps the URI in a FaceBookShare and sends it as a video. Any exception is logged and passed
     * to the SDK-style callback's onError.
     */
    private void facebookShareVideo(Uri videoUri, com.belrevex.overseas.sdk.api.FacebookShareCallback callback) {
        try {
            FaceBookShare faceBookShare = new FaceBookShare();
            faceBookShare.setUri(videoUri);
            HLSdk.getApi().FacebookShareVideo(faceBookShare, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        super.onConfigurationChanged(context, newConfig);
        // The SDK instance is fetched once and null-checked before the configuration change is
        // forwarded.
        IHLSdk hlSdk = HLSdk.getApi();
        if (hlSdk != null) {
            hlSdk.onConfigurationChanged(context, newConfig);
        }
    }

    @Override
    public Map<Integer, String> getSpecialFunctionCodes() {
        // Advertises code 111, which sets the deep link callback and matches the check in
        // invokeSpecialFunction.
        HashMap<Integer, String> map = new HashMap<>();
        map.put(111, "设置深度链接回调");
        return map;
    }

    @Override
    public void invokeSpecialFunction(int functionCode, Object... args) {
        super.invokeSpecialFunction(functionCode, args);
        LogUtil.d("functionCode" + functionCode + ",params:" + (args == null ? "null" : (args.length + "")));
        // Only code 111 is handled. Its first argument replaces deepLinkCall when it is a
        // CommonCallback, and anything else, null included, is ignored.
        if (functionCode == 111) {
            if (args != null && args.length > 0) {
                if (args[0] != null && args[0] instanceof CommonCallback)
                    deepLinkCall = (CommonCallback) args[0];
            }
        }
    }

    @Override
    public void onNewIntent(Intent data) {
        super.onNewIntent(data);
        // The new Intent is set on the current Activity so that later getIntent calls see it. A
        // null Intent or a non-Activity context is ignored.
        if (data != null) {
            if (getCurrentContext() instanceof Activity) {
                ((Activity) getCurrentContext()).setIntent(data);
            }

        }
    }

    /**
     * Copies the share data into a FaceBookShare by a FastJSON round trip, so fields with matching
     * names carry over, then adds images or a video URI. A null result means the input cannot be
     * shared.
     */
    private FaceBookShare getFaceBookShare(FacebookShareType shareType, FaceBookShareData data) {
        FaceBookShare faceBookShare = JSON.parseObject(JSON.toJSONString(data), FaceBookShare.class);
        if (shareType == FacebookShareType.IMAGE) {
            List<String> bitMap = data.getBitMap();
            if (bitMap == null || bitMap.isEmpty()) {
                return null;
            }
            // Every image path must decode. One that does not, or an exception, aborts the whole
            // image share.
            for (String bitPath : bitMap) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(bitPath);
                    if (bitmap == null) {
                        return null;
                    }
                    faceBookShare.andPhotos(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        if (shareType == FacebookShareType.VIDEO) {
            String videoPath = data.getVideoPath();
            if (TextUtils.isEmpty(videoPath)) {
                return null;
            }
            List<String> bitMap = data.getBitMap();
            // The first bitmap path, if there is one, serves as an optional cover. When it fails
            // to decode, the video share still goes ahead.
            if (bitMap != null && bitMap.size() > 0) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(bitMap.get(0));
                    if (bitmap != null) {
                        faceBookShare.andPhotos(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Uri uri;
            // As in the string-path video share, API 24 and above get a content URI from the
            // provider with authority package name plus ".file.global", and older versions use a
            // file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String pkg = getCurrentContext().getPackageName();
                uri = FileProvider.getUriForFile(getCurrentContext(), pkg + ".file.global", new File(videoPath));
            } else {
                uri = Uri.fromFile(new File(videoPath));
            }
            faceBookShare.setUri(uri);
        }
        return faceBookShare;
    }
}
