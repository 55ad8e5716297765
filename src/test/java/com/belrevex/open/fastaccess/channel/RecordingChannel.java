package com.belrevex.open.fastaccess.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belrevex.open.fastaccess.channel.callback.PayProduct;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A channel for tests, in place of the one the channel settings name: it records each call FastSdk
 * hands it and answers as a channel's server would, later on the main looper.
 */
public class RecordingChannel extends AbstractChannelInterfaceImpl {
    public final List<String> calls = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Makes it the channel FastSdk hands each call to, as BelrevexApplication does at start. */
    public static RecordingChannel install() {
        RecordingChannel channel = new RecordingChannel();
        FastSdk.channel = channel;
        return channel;
    }

    @Override
    public void applicationInit(Context context) {
        calls.add("applicationInit");
        main.post(() -> initCallback.onInitSuccess("init ok"));
    }

    @Override
    public void onCreate(Context context) {
        calls.add("onCreate");
    }

    @Override
    public void onStart(Context context) {
        calls.add("onStart");
    }

    @Override
    public void onResume(Context context) {
        calls.add("onResume");
    }

    @Override
    public void login(Context context, Object customParam) {
        calls.add("login");
        UserLoginResponse user = new UserLoginResponse();
        user.setUid(7L);
        user.setChannel("google");
        user.setChannelUid("g7");
        user.setExtendInfo(Collections.singletonMap("googlePlayerId", "p7"));
        main.post(() -> loginCallback2.onLoginSuccess(user));
    }

    @Override
    public void logout(Context context, Object customParam) {
        calls.add("logout");
        main.post(() -> loginCallback2.onLogout());
    }

    @Override
    public void exit(Context context, Object customParam, ExitCallback exitCallback) {
        calls.add("exit");
        exitCallback.onCustomExit("custom");
    }

    @Override
    public void accountManage(Context context, Object customParam) {
        calls.add("accountManage");
    }

    @Override
    public boolean hasAccountManage() {
        return true;
    }

    @Override
    public void setUserExtData(Context context, Map<String, String> userExtData) {
        calls.add("setUserExtData " + userExtData.get("ACTION"));
    }

    @Override
    public void getProductInfo(List<String> skuIdArr, ProductCallback productCallback) {
        PayProduct product = new PayProduct();
        product.setItemId("gold_1");
        product.setPrice("99");
        product.setPriceLocal("USD");
        main.post(() -> productCallback.onProductInfo(Collections.singletonList(product)));
    }
}
