/*
 * Connects the game to FastSdk for initialization, login, payment, event reporting and exit.
 * initialize registers callbacks. On success they inform native code, install the login callback
 * and start login; on failure they retry after a delay. A successful login stores the user and
 * channel IDs, reports them to native code and requests the product list, whose cached prices and
 * currency doPay later uses; until that list arrives doPay falls back to the caller's price and an
 * empty currency. doEvent maps three role actions to numeric codes and reports everything through
 * setUserExtData, while the lifecycle methods only forward to FastSdk.
 */
package com.mellaren.of.publish;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.mellaren.of.PayGoogle;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.PayProduct;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.ext.Native;
import org.dalvaria.IF.IF;
import org.dalvaria.stac.empire.pay.PayItemData;
import org.dalvaria.stac.empire.publish.AbstractPublishImpl;

public class GlobalPublishImpl extends AbstractPublishImpl {
    /**
     * Set on each login success and passed to native code as a string; null before the first
     * login.
     */
    private Long uid;
    private boolean _isInitialized = false;
    /**
     * True while a login request is outstanding; doLogin refuses to start another until a login
     * callback, doLogout or setLoginState clears it.
     */
    private boolean _isLogin = false;
    /**
     * Local currency taken from the last product list; it stays empty until product info arrives,
     * and doPay sends it as is.
     */
    private  String _currency = "";
    /**
     * Player ID on the channel, replaced by the Google Play player ID when the login channel is
     * "google" and the extend info holds one.
     */
    private  String channelUid = "";
    private boolean _hasAccountManage = false;
    /**
     * Product list from the last successful getProductInfo, read by getPriceByProductId; null
     * until then.
     */
    private List<PayProduct> m_productInfoList;

    @Override
    public void triggerEventPurchase(String productId,String currency, String price,String exchangeId){
        super.triggerEventPurchase(productId,currency,price,exchangeId);
    }
    @Override
    public void initialize() {
        Log.d("warz IPublishChannel", "initlize!");
        InitCallback callback = new InitCallback() {
            @Override
            public void onInitSuccess(String s) {
                // The flag must be set before doLogin below, which does nothing while it is false.
                _isInitialized = true;
                Log.d("warz IPublishChannel", "wanda initSuccess result=" + s);
                Native.nativeOnInitSuccess(s);
                // The login callback is installed before login starts so that login's result
                // reaches it.
                setLoginCallback();
                IF.getInstance().getPublishImpl().doLogin();

                // game_init matches none of the mapped actions in doEvent, so it is reported
                // unchanged with phylum "4".
                doEvent("game_init","4","","","","","","");
            }

            @Override
            public void onInitFail(String s) {
                Log.d("warz IPublishChannel", "onInitFail!");
                _isInitialized = false;
                // Initialization is retried a few seconds after the failure, so a failure that
                // lasts (no network) does not re-create the SDK without pause.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The retry calls initialize on the object from getPublishImpl(), which
                        // builds a fresh callback and calls FastSdk.onCreate again.
                        IF.getInstance().getPublishImpl().initialize();
                    }
                }, 5000);
            }
        };

        Log.d("warz IPublishChannel", "onCreator!");
        FastSdk.onCreate(IF.getInstance(), callback);

    }

    private void setLoginCallback() {

        FastSdk.setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginFailed(final String error) {
                // 登陆失败，游戏也可以重新调用登陆接口
                Log.d("warz IPublishChannel", "登陆失败:" + error);
                // Clearing the flag lets a later doLogin call try again.
                _isLogin = false;
            }

            @Override
            public void onLoginSuccess(UserLoginResponse userLoginInformation) {
                final String productId = FastSdk.getChannelInfo().getProductId();
                final String token = userLoginInformation.getAccessToken();
                uid = userLoginInformation.getUid();
                String mchannel = userLoginInformation.getChannel();
                channelUid = userLoginInformation.getChannelUid();
                // For the google channel, the googlePlayerId entry of the extend info map, when
                // present, replaces the channel UID sent to native code.
                if ("google".equals(mchannel)) {
                    Map googleData = userLoginInformation.getExtendInfo();
                    if(googleData.containsKey("googlePlayerId"))
                        channelUid = googleData.get("googlePlayerId").toString();
                }

                doEvent("sdk_login_done","31","","","","","","");
                // Account-management support is read after login and passed to native code in
                // nativeOnLoginSuccess below.
                _hasAccountManage = FastSdk.hasAccountManage();
                Log.d("warz IPublishChannel", "显示账号管理 = " + _hasAccountManage);
                Log.d("warz IPublishChannel", "getProductInfo1");
                // Product info is requested asynchronously, so nativeOnLoginSuccess below can run
                // before the price list and currency arrive.
                getProductInfo();
                Log.d("warz IPublishChannel", "getProductInfo2");
                // 登录成功
                Log.d("warz IPublishChannel", "登录成功");

                Native.nativeOnLoginSuccess(uid.toString(), mchannel ,channelUid ,_hasAccountManage ,true );
                // Clearing the flag after success lets a later doLogin start a new login, for
                // example after a logout.
                _isLogin = false;
            }

            @Override
            public void onLogout(Object... objects) {
                Log.d("warz IPublishChannel","onLogout ok");
                _isLogin = false;
                // The flag is cleared before native code hears of the logout, so a login it
                // requests in response is not refused.
                Native.nativeLogout();
            }
        });

    }

    /**
     * Each lifecycle method below only forwards to the FastSdk method of the same name, adding
     * IF.getInstance() as the first argument for the calls that take one.
     */
    @Override
    public void onStop() {
        FastSdk.onStop(IF.getInstance());
    }

    @Override
    public void onDestroy() {
        FastSdk.onDestroy(IF.getInstance());
    }

    @Override
    public void onResume() {
        FastSdk.onResume(IF.getInstance());
    }

    @Override
    public void onPause() {
        FastSdk.onPause(IF.getInstance());
    }

    @Override
    public void onRestart() {
        FastSdk.onRestart(IF.getInstance());
    }

    @Override
    public void onStart() {
        FastSdk.onStart((IF.getInstance()));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FastSdk.onActivityResult(IF.getInstance(), requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        FastSdk.onConfigurationChanged(IF.getInstance(), newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        FastSdk.onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        FastSdk.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        FastSdk.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        FastSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void doLogin() {
        Log.d("warz IPublishChannel", "login!");
        // Login starts only once initialization has succeeded and no login is pending; otherwise
        // the call does nothing beyond the log line above.
        if (!_isLogin && _isInitialized ) {
            _isLogin = true;
            doEvent("sdk_login_begin","14","","","","","","");
            FastSdk.login(IF.getInstance(), null);
        }
    }


    public void paymentGoogleConversion(String cpChannelInfo) {
    }

    @Override
    public void doLogout() {
        Log.d("warz IPublishChannel", "logout!");
        // The flag is cleared before the SDK logout so that a login started right after it is not
        // refused.
        _isLogin = false;
        FastSdk.logout(IF.getInstance(), null);
    }

    @Override
    public void doExit() {
        FastSdk.exit(IF.getInstance(), null, new ExitCallback() {
            @Override
            public void onExitSuccess(String s) {
                // On a confirmed exit the task is sent back, the activity finished, the home
                // screen brought up and the process killed, so nothing after killProcess runs.
                IF.getInstance().moveTaskToBack(true);
                IF.getInstance().finish();
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                IF.getInstance().startActivity(startMain);
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onCustomExit(String s) {
                //游戏自定义退出界面
                Native.nativeQuitGame();
            }
        });
    }

    @Override
    public void showMemberCenter() {
        //  打开账号管理界面

        Log.d("warz IPublishChannel", "java账号管理");
        FastSdk.accountManage(IF.getInstance(), null);
    }

    @Override
    public void doPay(PayItemData payItemData) {

        PayParams params = new PayParams();
        params.addExtendParam("USER_ID_KEY", payItemData.getUid());
        params.setItemId(payItemData.getProductId());
        String description = payItemData.getDescription();
        //过滤字符串里所有的特殊符
        String regEx="[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， 、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(description);
        String name =  m.replaceAll("");
        params.setItemName(name);
        Log.d("warz IPublishChannel", "name = " + name);
        //金额一级单位是"分"
        params.setAmount(Integer.parseInt(getPriceByProductId(payItemData.getProductId(), payItemData.getPrice())));//元----分
        params.setCount(payItemData.getGold());//购买数量

        //游戏订单号经base64编码后传递
        String selfOrderId = payItemData.getExchangeId();
        // The game order ID reaches the SDK as callback info in Base64; with Base64.DEFAULT the
        // encoder also appends a line break.
        String base64 = Base64.encodeToString(selfOrderId.getBytes(), Base64.DEFAULT);
        Log.d("warz IPublishChannel", "selfOrderId = " + selfOrderId);
        Log.d("warz IPublishChannel", "base64加密后selfOrderId = " + base64);
        params.setCallbackInfo(base64);

        // If product info has not arrived yet, _currency is still empty here.
        params.addExtendParam("currency", _currency);
        Log.d("warz IPublishChannel", "currency =" + _currency);
        params.addExtendParam("isSupportThirdPayment", "false");
        params.addExtendParam("payType", "1");

        //debug
        Log.d("warz IPublishChannel", "setItemId = " + payItemData.getItemId());
        Log.d("warz IPublishChannel", "price =" + getPriceByProductId(payItemData.getProductId(), payItemData.getPrice()));
        Log.d("warz IPublishChannel", "gold" + payItemData.getGold());

        //调用SDK支付接口
        FastSdk.pay(IF.getInstance(), params, new PayCallback() {
            @Override
            public void onSuccess(final String result) {
                Log.d("warz IPublishChannel", "支付成功！");
                Log.d("warz IPublishChannel", "onSuccess: " + result);
                // The game's server credits the purchase; the engine only stops waiting for it.
                Native.nativeRemoveWaitInterface();
            }

            @Override
            public void onFail(final String error) {
                Log.d("warz IPublishChannel", "支付失败！");
                // A failed or cancelled payment notifies native code and reports
                // af_purchase_cancelled, which doEvent passes through unmapped.
                Native.nativeAndroidPaymentFail();
                doEvent("af_purchase_cancelled","","","","","","","");
            }
        });
    }

    @Override
    public void doEvent(String action, String phylum, String classfield, String roleId, String roleName, String roleLevel, String zoneId, String serverId) {
        // Role fields are copied as received, empty strings included; the callers in this class
        // pass "" for all of them.
        Map<String, String> data = new HashMap<String, String>();
        data.put("ROLE_ID", roleId);//角色ID － ROLE_ID
        data.put("ROLE_NAME", roleName);//角色名称 － ROLE_NAME
        data.put("ROLE_LEVEL", roleLevel);//角色等级 － ROLE_LEVEL
        data.put("ZONE_ID", zoneId);//分区ID － ZONE_ID
        data.put("SERVER_ID", serverId);//服务器标识 － SERVER_ID
        data.put("CLASSFIELD", classfield);
        data.put("PHYLUM", phylum);

        //用户角色动作： 1：ENTER_SERVER 进入游戏服务器 2：LEVEL_UP 升级 3：CREATE_ROLE 创建角色，其他动作原样传递
        if(action.equals("ACTION_ENTER_SERVER"))
        {
            Log.d("warz IPublishChannel", "ACTION_ENTER_SERVER");
            data.put("ACTION", "1");
        }
        else if(action.equals("ACTION_CREATE_ROLE"))
        {
            Log.d("warz IPublishChannel", "ACTION_CREATE_ROLE");
            data.put("ACTION", "3");
        }
        else if(action.equals("ACTION_LEVEL_UP"))
        {
            Log.d("warz IPublishChannel", "ACTION_LEVEL_UP");
            data.put("ACTION", "2");
        }
        else
        {
            Log.d("warz IPublishChannel", "action:" + action);
            // Any other action, such as "sdk_login_begin", is stored unchanged; only the three
            // names above become the codes "1", "2" and "3".
            data.put("ACTION",action);
        }

        Log.d("DOEVENT", "ROLE_ID = " + roleId);
        Log.d("DOEVENT", "ROLE_NAME = " + roleName);
        Log.d("DOEVENT", "ROLE_LEVEL = " + roleLevel);
        Log.d("DOEVENT", "ZONE_ID = " + zoneId);
        Log.d("DOEVENT", "SERVER_ID = " + serverId);
        Log.d("DOEVENT", "CLASSFIELD = " + classfield);
        Log.d("DOEVENT", "PHYLUM = " + phylum);
        // This logs the action name as received, not the code stored in the map.
        Log.d("DOEVENT", "ACTION = " + action);
        //数据上报接口
        FastSdk.setUserExtData(IF.getInstance(), data);
    }

    private void getProductInfo() {
            //尝试获取价格显示信息
        try {

            // The call is wrapped so an exception thrown by the SDK call itself is logged and
            // login continues; the cached list is then not updated.
            FastSdk.getProductInfo(null, new ProductCallback() {
                @Override
                public void onProductInfo(List<PayProduct> productInfos) {
                    // The new list replaces any earlier one and is what getPriceByProductId
                    // searches.
                    m_productInfoList = productInfos;

                    Log.i("warz IPublishChannel", "获取显示商品列表信息成功，信息：" + productInfos.toString());
                    String param = "";
                    for (PayProduct infos : productInfos) {
                        Log.i("warz IPublishChannel", "获取显示商品列表信息：" + infos.toString());
                        // Builds "itemId:price;" per product; for example, items a and b priced
                        // 499 and 999 give "a:499;b:999;".
                        param += infos.getItemId() + ":" + infos.getPrice() + ";";

                        // The currency ends as the last product's local price value; when products
                        // differ, the last one wins.
                        if(!_currency.equals(infos.getPriceLocal())){
                            _currency = infos.getPriceLocal();
                        }
                    }
                    // The joined price string is handed to native code through PayGoogle.
                    PayGoogle.nativeCallPayInfo(param);
                }

                @Override
                public void onFail(String desc) {

                    // On failure the cached list and currency keep their previous values.
                    Log.i("warz IPublishChannel", "获取显示商品列表信息失败");
                }
            });
        }
        catch(Exception e){
            Log.d("warz IPublishChannel", "WandaSDK.getProductInfo error");
            e.printStackTrace();
        }
    }

    /**
     * Returns a price as an integer string in minor units: the cached product price when its ID
     * matches, else the given price times 100, rounded.
     */
    private String getPriceByProductId(String productId, float price) {

        try
        {
            if (m_productInfoList != null && m_productInfoList.size() > 0) {
                // The first product with an equal item ID wins; an exception raised during the
                // search is caught below and falls through to the computed price.
                for (PayProduct product : m_productInfoList) {
                    if (product.getItemId().equals(productId)) {
                        return product.getPrice();
                    }
                }
            }
        }
        catch(Exception ex)
        {
            Log.d("warz IPublishChannel", "getPriceByiteamId error");
            ex.printStackTrace();
        }
        //0.1 --> 10
        float _price  = price * 100;

        Log.d("warz IPublishChannel", "price = " + Float.toString(_price));


        return Integer.toString(Math.round(_price));

    }

    @Override
    public void setLoginState() {
        // Clearing the flag forces doLogin past its pending check, though it still does nothing
        // until initialization has succeeded.
        _isLogin = false;
        doLogin();
    }

    @Override
    public String getPublishChannel() { return "wanda";}

}
