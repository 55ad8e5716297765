/*
 * Connects to Google Play Billing, loads product prices and runs in-app purchases, reporting each
 * paid purchase to the SDK's server. A purchase first gets its price from the SkuDetails cached by
 * getProductInfo, then registers an order with the server. The returned order id goes into the
 * static callbackInfo, and a reflection proxy on the billing service inserts it into the buy
 * intent. Finished purchases arrive in onPurchasesUpdated or queryPurchases. handlePurchase
 * consumes each one and posts its receipt to googleSurePay, keeping a list of receipts that
 * tryFixFailedOrder resends before each new purchase. The client, price cache, callback, ready
 * flag and order id are static, so every instance shares them.
 */
package com.belrevex.overseas.sdk.module.googlepay;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.vending.billing.IInAppBillingService;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.api.ProductCallback;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.PayProduct;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Registered as the billing client's purchase listener, so results from launchBillingFlow come
 * back through onPurchasesUpdated.
 */
public class GooglePayImp implements PurchasesUpdatedListener{

    /**
     * Built once by the first getClient call that has a non-null context, and reused by every
     * instance after that.
     */
    private static BillingClient billingClient;
    /**
     * Maps product id to the SkuDetails from the last successful query; process refuses to buy any
     * id that has no entry here.
     */
    private static final Map<String ,SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Callback of the most recent process call that supplied one; purchase results that arrive
     * later are reported to it.
     */
    private static PayCallback payCallback;
    /**
     * Set to true only when billing setup returns OK, and to false once the reconnect budget is
     * used up; purchases and product queries fail fast while it is false.
     */
    private static boolean canPay = false;
    /**
     * Product id of the purchase this instance started; handlePurchase reports success or failure
     * only for purchases of this sku.
     */
    private String itemId;
    /**
     * Order id returned by the server for the current purchase; the service proxy reads it through
     * getCallbackInfo when a buy intent is built.
     */
    private static String callbackInfo;

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // A null purchase list with an OK code falls through to the generic error branch, not the
        // success branch.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(context,purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (payCallback != null)
                payCallback.onFail("USER_CANCELED");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // An owned item blocks a new purchase of the same sku, so pending owned purchases
                // are fetched and consumed through handlePurchase.
                queryPurchases(context);
        } else {
            if (payCallback!=null)
                payCallback.onFail("pay err code:"+billingResult.getResponseCode());
        }
    }

    /**
     * Unsent receipts, each stored as callbackInfo, original JSON and signature joined by "||",
     * loaded from and saved to orderFilePath.
     */
    private Vector<String> failedOrder;
    /**
     * Per-app file in the internal files directory; its name contains the package name, so each
     * app gets its own file.
     */
    private String orderFilePath;
    private Context context;

    public GooglePayImp(Context context){
        orderFilePath = context.getApplicationContext().getFilesDir().getPath() + "/order_file_" + context.getApplicationContext().getPackageName() + ".dll";
        failedOrder = OrderManager.readFailedOrderArgs(orderFilePath);
        this.context = context;
        // Starts connecting right away with up to 5 reconnect attempts, so the client may already
        // be ready when getProductInfo or process is first called.
        getClient(context,5);
    }

    /**
     * Returns the shared client at once, even while the connection is still being set up; callers
     * must check canPay to know whether it is ready.
     */
    private BillingClient getClient(Context context,int limit) {
        if (billingClient == null) {
            if (context == null) {
                return null;
            }
            billingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(this).build();
        }
        // A connection is started only while canPay is false, so a later call made after a
        // successful setup does not reconnect.
        if (!canPay){
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        canPay = true;
                        try {
                            // Replaces the client's private mService with a dynamic proxy that
                            // forwards every call, changing only the arguments of the buy-intent
                            // methods; any reflection error is only printed and leaves the
                            // original service in place.
                            Field mServiceF = billingClient.getClass().getDeclaredField("mService");
                            mServiceF.setAccessible(true);
                            Object mService = mServiceF.get(billingClient);
                            if (mService != null) {
                                final Object finalMService = mService;
                                InvocationHandler invocationHandler = new InvocationHandler() {
                                    @Override
                                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

                                        // For getBuyIntent and getBuyIntentExtraParams, argument 4
                                        // is the developer payload; for getBuyIntentToReplaceSkus
                                        // it is argument 5; each is replaced with the current
                                        // server order id.
                                        if (method.getName().equals("getBuyIntentExtraParams")) {
                                            args[4] = getCallbackInfo();
                                        } else if (method.getName().equals("getBuyIntentToReplaceSkus")) {
                                            args[5] = getCallbackInfo();

                                        } else if (method.getName().equals("getBuyIntent")) {
                                            args[4] = getCallbackInfo();
                                        }

                                        // Calls the real service with the possibly changed
                                        // arguments and returns its result unchanged.
                                        return method.invoke(finalMService, args);
                                    }
                                };

                                Object o = Proxy.newProxyInstance(context.getClassLoader(),
                                        new Class[]{IInAppBillingService.class}, invocationHandler);

                                mServiceF.set(billingClient, o);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // A failed setup is treated like a disconnect, so it uses the same retry
                        // budget.
                        onBillingServiceDisconnected();

                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    // Each retry calls getClient with one less attempt; starting from 5 there are
                    // at most 5 further tries, and after the last one canPay is false.
                    if (limit > 0) {
                        getClient(context,limit-1);
                    } else {
                        canPay = false;
                    }
                }
            });
        }

        return billingClient;
    }

    /**
     * 发起购买请求
     *
     * @param context 界面
     * @param itemId 商品ID
     */
    public void process(Context context, String itemId, String callBackInfo, PayCallback payCallback) {
        // Before each purchase, receipts that were never confirmed are sent to the server again.
        // The purchase itself needs a non-empty item id, a non-null context and a non-empty
        // callBackInfo; with a null payCallback nothing happens.
        tryFixFailedOrder();
        if (!TextUtils.isEmpty(itemId) && context !=null && !TextUtils.isEmpty(callBackInfo)){
            this.itemId = itemId;
            if (payCallback != null){
                GooglePayImp.payCallback = payCallback;
                final SkuDetails skuDetails = skuDetailsMap.get(itemId);
                // Without cached SkuDetails this attempt fails at once, but the product is queried
                // with no callback so that the cache is filled and a repeated call can go ahead.
                if (skuDetails == null){
                    payCallback.onFail("SkuDetail is not exist");
                    List<String> itemList = new ArrayList<>();
                    itemList.add(itemId);
                    getProductInfo(context,itemList,null);
                }else {
                    OrderInfo info = OrderInfo.getInstance();
                    // Micros divided by 10000 give hundredths of the currency unit: a price of
                    // 1.99 is 1990000 micros, which becomes 199.
                    info.setItemAmount(Math.round(skuDetails.getPriceAmountMicros() / 10000));
                    info.setCurrencyCode(skuDetails.getPriceCurrencyCode());
                    Log.d("fastaccess",info.toString());
                    BelrevexHttpMethods.getInstance().payOrderRegist(context, info, new ObserverOnNextAndErrorListener<Map<String, String>>() {
                        @Override
                        public void onNext(Map<String, String> argMap) {
                            String order = argMap.get("orderId");
                            LogUtil.print("order == " + order);
                            if (TextUtils.isEmpty(order)) {
                                onError(new BelrevexException(-1, new RuntimeException("order invalidation , Please Try Again")));
                            } else {
                                // Must be set before launchBillingFlow, because the service proxy
                                // reads it as the developer payload when the buy intent is built.
                                callbackInfo = order;
                                if (HLSdk.userExtReporter != null){
                                    TreeMap<String,String> params = new TreeMap<>();
                                    params.put("itemId",OrderInfo.getInstance().getItemId());
                                    HLSdk.userExtReporter.report("open_purchase",params);
                                }
                                BillingFlowParams billingParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                BillingClient client = getClient(context,3);
                                // The getClient call just above may have started a reconnect, but
                                // it does not wait for it, so canPay reflects only earlier setups.
                                if (!canPay || client == null) {
                                    payCallback.onFail("BillingClient init fail");
                                }else {
                                    BillingResult result = client.launchBillingFlow((Activity)context, billingParams);
                                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK){
                                        // If the item is already owned, the owned purchases are
                                        // consumed and reported, but this attempt is still
                                        // reported as failed.
                                        if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                                            queryPurchases(context);
                                        }
                                        payCallback.onFail("pay err code:"+result.getResponseCode());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(BelrevexException e) {
                            Log.i("accesss", "payOrderRegist BelrevexException == " + e.toString());
                            // Code -2 from the order registration is reported to the caller as the
                            // plain message "close".
                            if (e.getCode() == -2) {
                                payCallback.onFail("close");
                            }else {
                                payCallback.onFail("BelrevexException == " + e.toString());
                            }
                        }
                    });
                }
            }
        }else {
            // Also reached when callBackInfo is empty, even though the message only reports
            // canPay.
            if (payCallback != null){
                payCallback.onFail("empty canPay:"+canPay);
            }
        }
    }

    public void getProductInfo(Context context, List<String> productIdList, final ProductCallback productCallback) {
        // Fails before querying when billing is not ready, so the calls made from the
        // constructor's connection attempt may not have finished yet.
        if (!canPay || productIdList==null || productIdList.isEmpty()){
            if (productCallback != null){
                productCallback.onFail("empty canPay:"+canPay);
            }
            return;
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(productIdList).setType(BillingClient.SkuType.INAPP);
        BillingClient client = getClient(context,3);
        if (client != null) {
            client.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list!=null){
                        List<PayProduct> result = new ArrayList<>();
                        for(SkuDetails product : list){
                            product.getSku();
                            product.getPrice();
                            PayProduct pay = new PayProduct();
                            pay.setItemId(product.getSku());
                            // Every product returned is cached here; process reads only from this
                            // cache.
                            skuDetailsMap.put(product.getSku(),product);
                            // The price is given in hundredths of the currency, as in process:
                            // 4990000 micros gives "499"; priceTag keeps the store's formatted
                            // price.
                            pay.setPrice(String.valueOf(Math.round(product.getPriceAmountMicros()/10000)));
                            pay.setPriceLocal(product.getPriceCurrencyCode());
                            pay.setPriceTag(product.getPrice());
                            result.add(pay);
                        }
                        if (productCallback != null){
                            productCallback.onProductInfo(result);
                        }
                    }else {
                        if (productCallback != null){
                            productCallback.onFail("getSkuDetailsResponse code:"+billingResult.getResponseCode());
                        }
                    }
                }
            });
        }else {
            if (productCallback != null){
                productCallback.onFail("BillingClient init fail");
            }
        }
    }

    private void handlePurchase(final Context context,final Purchase purchase) {
        LogUtil.logEvent("handlePurchase:" + purchase.toString());

        // Only completed purchases are consumed and reported; pending ones are only reported as
        // "pending", and other states are ignored.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // A purchase with no payload is reported to the server with the order id "unknown".
            String developerPayload = !TextUtils.isEmpty(purchase.getDeveloperPayload()) ? purchase.getDeveloperPayload() : "";
            final String callbackInfo = TextUtils.isEmpty(developerPayload)? "unknown" : developerPayload;
            // 消耗该购买
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .setDeveloperPayload(callbackInfo)
                    .build();

            BillingClient client = getClient(context,3);
            if (client != null && canPay) {
                client.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String s) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // The receipt is passed to OrderManager together with the failed-order
                            // list before the server is notified; on server success the same "||"
                            // joined entry is removed and the list is saved again.
                            OrderManager.saveFailedOrderArgs(orderFilePath, callbackInfo, purchase.getOriginalJson(), purchase.getSignature(), failedOrder);
                            try {
                                BelrevexHttpMethods.getInstance().googleSurePay(context, "google", callbackInfo,
                                        URLEncoder.encode(purchase.getOriginalJson(), "UTF-8"), URLEncoder.encode(purchase.getSignature(), "UTF-8")
                                        , new ObserverOnNextAndErrorListener<String>() {
                                            @Override
                                            public void onNext(String message) {
                                                Log.i("access", "result:" + message);
                                                if (failedOrder != null) {
                                                    failedOrder.remove(callbackInfo + "||" + purchase.getOriginalJson() + "||" + purchase.getSignature());
                                                    OrderManager.saveFailedOrder(orderFilePath, failedOrder);
                                                }
                                                // Purchases of other skus, such as owned items found
                                                // by queryPurchases, update the server but do not
                                                // call the caller's callback.
                                                if (purchase.getSku().equals(itemId))
                                                    payCallback.onSuccess();
                                            }

                                            @Override
                                            public void onError(BelrevexException e) {
                                                Log.i("access", "BelrevexException == " + e.toString());
                                                if (purchase.getSku().equals(itemId))
                                                    payCallback.onFail(e.getMessage());
                                            }
                                        });
                            } catch (Exception e) {
                                Log.d("access", "Notify server error." + e.getMessage());
                            }
                        }
                    }
                });
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // Pending purchases are neither consumed nor sent to the server here.
            if (payCallback != null) {
                payCallback.onFail("pending");
            }
        }
    }

    public void queryPurchases(Context context) {

        // Uses the client even if its connection is not finished; the cached purchase list is read
        // synchronously on the calling thread.
        BillingClient billingClient = getClient(context,5);
        if (billingClient != null) {
            // Lists purchases that are owned but not yet consumed; each is consumed and reported
            // in handlePurchase.
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> purchases = purchasesResult.getPurchasesList();
            if (purchases != null && !purchases.isEmpty()){
                for (Purchase purchase : purchases) {
                    handlePurchase(context, purchase);
                }
            }
        }
    }


    /**
     * Read by the billing service proxy each time a buy intent is built, so it returns the order
     * id of the latest purchase.
     */
    public static String getCallbackInfo(){
        return callbackInfo;
    }

    private void tryFixFailedOrder() {
        try {
            // Each entry is resent; it is removed from the list and the file is saved only when
            // the server accepts it, so rejected entries are tried again on the next purchase.
            for (final String s : failedOrder) {
                // An entry must split into exactly order id, original JSON and signature; any
                // exception, such as one from an entry with fewer parts, ends the loop and the
                // remaining entries wait for the next call.
                final String[] split = s.split("\\|\\|");
                BelrevexHttpMethods.getInstance().googleSurePay(context,"google",split[0]
                        ,URLEncoder.encode(split[1], "UTF-8"),URLEncoder.encode(split[2], "UTF-8")
                        ,new ObserverOnNextAndErrorListener<String>() {
                            @Override
                            public void onNext(String info) {
                                Log.i("surepay", "result:"+info);
                                // The entry is removed by its full string value, so that exact
                                // text must match what was stored in the list.
                                failedOrder.remove(s);
                                OrderManager.saveFailedOrder(orderFilePath,failedOrder);
                            }

                            @Override
                            public void onError(BelrevexException e) {
                                Log.i("surepay", "BelrevexException == " + e.toString());
                            }
                        });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
