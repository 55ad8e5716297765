package com.belrevex.open.fastaccess.channel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;

import java.util.List;
import java.util.Map;

/**
 * A channel implementation, the one FastSdk hands each call to. A channel overrides what it
 * supports; the rest does nothing.
 */
public abstract class AbstractChannelInterfaceImpl {
    protected InitCallback initCallback;
    protected LoginCallback loginCallback2;
    protected PayCallback payCallback;

    public void applicationInit(Context context) {
    }

    public void onCreate(Context context) {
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

    public void setUserExtData(Context context, Map<String, String> userExtData) {
    }

    public void getProductInfo(List<String> skuIdArr, ProductCallback productCallback) {
    }
}
