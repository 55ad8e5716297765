/*
 * The game-facing surface returned by HLSdk.getApi(). It covers login and account calls, exit,
 * Google Play purchase and product lookup, role and event reporting, BI upload, Facebook shares,
 * and the Activity lifecycle hooks the game forwards.
 */
package com.belrevex.overseas.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.belrevex.overseas.sdk.model.GoodsInfo;
import com.belrevex.overseas.sdk.module.facebookshare.FaceBookShare;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public interface IHLSdk {
    void login(Activity activity);

    void logout(Activity activity);

    void exit(Activity activity, ExitCallback callback);

    void accountManage();

    void pay(Activity activity, GoodsInfo goodsInfo, boolean supportThirdPay, PayCallback callback);

    void productInfo(Activity activity, List<String> itemIds, ProductCallback callback);

    /**
     * The implementation reads the keys ACTION, SERVER_ID, ZONE_ID, ZONE_NAME, SERVER_NAME,
     * ROLE_ID, ROLE_NAME, ROLE_LEVEL and VIP.
     */
    void setUserExtData(Activity activity, Map<String, String> params);

    void reportData(String event, TreeMap<String, String> data);

    void supportThirdPayShorttermOrCashcard(Context context, ThirdPayCallback callback);

    void FacebookShareImage(FaceBookShare share, FacebookShareCallback callback);

    void FacebookShareLink(FaceBookShare share, FacebookShareCallback callback);

    void FacebookShareVideo(FaceBookShare share, FacebookShareCallback callback);

    void sendBIData(Context context, String metric, String json, SendBICallback callback);

    /**
     * The host activity forwards its results here so the Facebook flow receives them.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onPause(Context context);

    void onResume(Context context);

    void onDestroy(Context context);

    void onConfigurationChanged(Context context, Configuration newConfig);
}
