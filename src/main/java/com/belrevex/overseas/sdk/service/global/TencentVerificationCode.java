/*
 * Shows a captcha page from a fixed URL in a full-screen dialog, and ends the login flow if the
 * user backs out of it. onCreate makes the host Activity full screen, inflates the layout, sets up
 * the WebView and starts the load, then reads the captcha app id from BelrevexChannelInfo. When
 * the page finishes loading, that id is passed to the page's openVerify function. Events from the
 * page reach the MessageCallback through a JsBridge registered under the name "jsContext". The
 * Context given to the constructor must be an Activity, because both onCreate and the back-key
 * handler cast it to one.
 */
package com.belrevex.overseas.sdk.service.global;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.api.MessageCallback;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.Util;

public class TencentVerificationCode extends Dialog {
    private WebView webview;
    private Context mContext;
    private String captchaAppId;
    //点击WebView上按钮对应的回调函数
    private MessageCallback messageCallback;

    /**
     * This is the page loaded at start, and its scheme and host also decide which links
     * isSignPageUrl keeps inside the WebView.
     */
    private String BELREVEX_SIGN_URL = "https://sdk.gamevendor.example/access_open_api/verify_code.html";

    /**
     * This constructor leaves mContext and messageCallback unset. The two-argument constructor
     * calls it with the dialog style and then fills them in.
     */
    public TencentVerificationCode(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public TencentVerificationCode(Context context, MessageCallback messageCallback) {
        this(context, R.style.TencentVerificationCodeDialog);
        this.mContext = context;
        this.messageCallback = messageCallback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏显示
        Util.setFullScreen((Activity)mContext);
        //设置布局
        setContentView(R.layout.hl_webview_sign);
        setWebViewInit();
        // Page loading is asynchronous and WebViewClient callbacks arrive on the UI thread after
        // onCreate returns, so captchaAppId is already set when onPageFinished reads it.
        captchaAppId=BelrevexChannelInfo.getInstance().getCaptchaAppId();
    }

    private void setWebViewInit() {
        webview = findViewById(R.id.hl_webview);
        WebSettings webSettings = webview.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webview.loadUrl(BELREVEX_SIGN_URL);
        //设置本地调用对象及其接口
        webview.addJavascriptInterface(new JsBridge(messageCallback), "jsContext");
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//跳转url 重写此方法以防弹出系统浏览器
                // Only URLs with the same scheme and host as BELREVEX_SIGN_URL stay in this WebView.
                // Anything else is handed to an external app, and if none can open it the failure
                // is only logged.
                if (isSignPageUrl(url)) {
                    view.loadUrl(url);//在当前的webview中跳转到新的url
                } else {
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        LogUtil.e("open url failed:" + url);
                    }
                }
                // Returning true in every branch tells the WebView that the app handled the URL,
                // so the WebView never loads it on its own.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, final String url) {//页面加载完成
                // For an app id of abc, the script is javascript:openVerify('abc').
                String jsMethodName = "javascript:openVerify('" +captchaAppId + "')";
                // evaluateJavascript exists from API 19 and hands the script's result to the
                // callback, which here only logs it. Older versions run the same javascript: URL
                // through loadUrl and get no result back.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4及以上的版本
                    view.evaluateJavascript(jsMethodName, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //这里是javaScript的回调函数
                            LogUtil.e("javaScript回调函数:"+value);
                        }
                    });
                } else {//小于4.4的版本
                    webview.loadUrl(jsMethodName);
                }
            }
        });

    }

    private boolean isSignPageUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(BELREVEX_SIGN_URL);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost());
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first press of back steps through history. A held key's repeat events have
            // a repeat count above zero, so they fall through to the closing branch even while
            // history remains.
            if ((webview.canGoBack()) && (event.getRepeatCount() == 0)) {

                webview.goBack();

            } else {

                //关闭弹窗，通知登录失败并关闭当前activity
                dismiss();
                // Without an SDK instance or a game activity, the dialog is closed, but no
                // broadcast is sent and the Activity is not finished.
                if (HLSdk.instance == null || HLSdk.instance.getGameActivity() == null) {
                    return true;
                }
                // The local broadcast carries loginResult SECRET_VERITY_LIMIT and a localized
                // failMsg to receivers registered with LocalBroadcastManager in this app. The
                // Activity is finished only after it is sent.
                Intent intent = new Intent("com.belrevex.overseas.sdk.receiver.local.LOGIN_ERR");
                intent.putExtra("loginResult", "SECRET_VERITY_LIMIT");
                intent.putExtra("failMsg", mContext.getString(R.string.hl_dialog_verification_code));
                LocalBroadcastManager.getInstance(HLSdk.instance.getGameActivity()).sendBroadcast(intent);
                ((Activity)mContext).finish();

                return true;

            }
        }

        // Every key, not only back, is reported as handled, so none reach the dialog's default key
        // handling.
        return true;

    }


}
