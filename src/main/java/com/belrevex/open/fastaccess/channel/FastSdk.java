/*
 * Every method forwards to the static channel, which BelrevexApplication.attachBaseContext creates
 * by reflection. Until then channel is null, so any call throws a NullPointerException. The
 * Activity methods mirror the game's Activity callbacks, and onCreate must come before the rest:
 * it stores the init callback, runs the channel's onCreate, and posts the init-config request
 * whose answer runs applicationInit. The login callback must be set before login so the channel
 * has somewhere to report results and logouts.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.pojo.FaceBookShareData;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The game's entry to its publishing channel: each call goes to the channel implementation that
 * BelrevexApplication loaded at start.
 */
public class FastSdk {
    /**
     * Written only from this package, by BelrevexApplication; it holds one instance for the whole
     * process.
     */
    static AbstractChannelInterfaceImpl channel;

    /**
     * The callback is stored before the request, so it is in place when the config answer arrives
     * on its own and applicationInit runs. The channel's onCreate also fills the access headers
     * and starts the OAID lookup before the config is posted.
     */
    public static void onCreate(Activity activity, InitCallback callback) {
        Log.i("FastSdk", "onCreate: init the channel");
        channel.initCallback = callback;
        channel.onCreate(activity);
        channel.requestInitConfig(activity);
    }

    /**
     * Stored on the channel instance, so a later call replaces the earlier callback.
     */
    public static void setLoginCallback(LoginCallback callback) {
        channel.loginCallback = callback;
    }

    /**
     * Read from the static build info, so it works once the Application has attached, even before
     * onCreate.
     */
    public static ChannelInfo getChannelInfo() {
        return AbstractChannelInterfaceImpl.buildPackageInfo.getChannelInfo();
    }

    /**
     * False unless the channel overrides it, so the game can hide its account button.
     */
    public static boolean hasAccountManage() {
        return channel.hasAccountManage();
    }

    public static void login(Context context, Object customParam) {
        channel.login(context, customParam);
    }

    public static void logout(Context context, Object customParam) {
        channel.logout(context, customParam);
    }

    /**
     * The base exit does nothing, so the ExitCallback fires only in channels that override exit.
     */
    public static void exit(Context context, Object customParam, ExitCallback callback) {
        channel.exit(context, customParam, callback);
    }

    public static void accountManage(Context context, Object customParam) {
        channel.accountManage(context, customParam);
    }

    /**
     * The base only keeps the callback; saveCallbackInfo later reports a failed save through its
     * onFail, so it must not be null.
     */
    public static void pay(Context context, PayParams params, PayCallback callback) {
        channel.pay(context, params, callback);
    }

    /**
     * The base posts the map as a form to saveGameInfo.hl, dropping empty values; the result is
     * only logged and nothing is called back.
     */
    public static void setUserExtData(Context context, Map<String, String> data) {
        channel.setUserExtData(context, data);
    }

    /**
     * In the base, this and the calls down to invokeSpecialFunction do nothing, so their callbacks
     * fire only in a channel that overrides them.
     */
    public static void getProductInfo(List<String> skuIdArr, ProductCallback callback) {
        channel.getProductInfo(skuIdArr, callback);
    }

    public static void reportData(String event, TreeMap<String, String> data) {
        channel.reportData(event, data);
    }

    public static void supportShortterm(ThirdPayCallback callback) {
        channel.supportShortterm(callback);
    }

    public static void facebookShare(FacebookShareType shareType, FaceBookShareData data, FacebookShareCallback callback) {
        channel.facebookShare(shareType, data, callback);
    }

    public static void facebookShare(FacebookShareType shareType, String shareUri, FacebookShareCallback callback) {
        channel.facebookShare(shareType, shareUri, callback);
    }

    /**
     * The base returns a new empty map on each call.
     */
    public static Map<Integer, String> getSpecialFunctionCodes() {
        return channel.getSpecialFunctionCodes();
    }

    public static void invokeSpecialFunction(int functionCode, Object... args) {
        channel.invokeSpecialFunction(functionCode, args);
    }

    public static void onStart(Activity activity) {
        channel.onStart(activity);
    }

    public static void onRestart(Activity activity) {
        channel.onRestart(activity);
    }

    public static void onResume(Activity activity) {
        channel.onResume(activity);
    }

    public static void onPause(Activity activity) {
        channel.onPause(activity);
    }

    public static void onStop(Activity activity) {
        channel.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        channel.onDestroy(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        channel.onConfigurationChanged(activity, newConfig);
    }

    public static void onNewIntent(Intent intent) {
        channel.onNewIntent(intent);
    }

    public static void onSaveInstanceState(Bundle outState) {
        channel.onSaveInstanceState(outState);
    }

    public static void onBackPressed() {
        channel.onBackPressed();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
