/*
 * Defines what the game needs from one distribution channel: Activity lifecycle forwarding, login,
 * logout and account switching, payment and purchase history, and analytics event hooks. The
 * string constants give one fixed key per channel. AbstractPublishImpl implements every method
 * except getPublishChannel and calls initialize from its constructor.
 */
package org.dalvaria.stac.empire.publish;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import org.dalvaria.stac.empire.pay.PayItemData;

public interface IPublishChannel {

    final public static String TAG = "warz IPublishChannel";

    /**
     * Each key below has a distinct value; keep it that way so that two channels never compare
     * equal.
     */
    public final static String PUBLISH_COMMON = "common";
    public final static String PUBLISH_GLOBAL = "market_global";
    public final static String PUBLISH_AMAZON = "amazon";
    public final static String PUBLISH_FENGQI = "fengqi";
    public final static String PUBLISH_BETA = "beta";
    public final static String PUBLISH_WEST_CN2 = "west_cn2";
    public final static String PUBLISH_WEST_REVIEW = "west_review";
    public final static String PUBLISH_WEST_CN = "west_cn";

    public final static String PUBLISH_TENCENT = "cn_tencent";
    public final static String PUBLISH_BAZINAMA = "bazinama";
    public final static String PUBLISH_WANDA_CN = "wanda_cn";
    public final static String PUBLISH_WANDA = "wanda";
    public final static String PUBLISH_ONESTORE = "onestore";
    public final static String PUBLISH_CAFEBAZAAR = "cafebazaar";
    public final static String PUBLISH_GASH = "gash";
    public final static String PUBLISH_MYCARD = "mycard";
    public final static String PUBLISH_MOL = "mol";
    public final static String PUBLISH_CN = "cn_im30";
    public final static String PUBLISH_ELEX337 = "elex337";



    public void initialize();

    /**
     * These lifecycle methods share names and parameters with the Activity callbacks they mirror,
     * so a host activity can pass its own arguments straight through.
     */
    public void onStart();

    public void onResume();

    public void onPause();

    public void onSaveInstanceState(Bundle outState);

    public void onStop();

    public void onDestroy();

    /**
     * This is the only method AbstractPublishImpl leaves abstract, so every concrete channel must
     * return its own identifier here.
     */
    public String getPublishChannel();


    public void onNewIntent(Intent intent);

    public void onBackPressed();



    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onConfigurationChanged(Configuration newConfig);

    public void showMessage(final String msg);


    public void onRestart();

    public void doLoginProcess();

    public void doLogin();

    public void doLogout();

    public void doPay(PayItemData data);

    public void doEvent(String category, String action, String label, String value, String customDimension1, String customMetric1, String customMetric2, String customMetric3);

    public void doExit();

    public void onPaySuccess();

    public void onConsumeCallback(String entitlementId, int returnCode);

    public void queryHistoryPurchase();

    public void onLoginSuccess();

    /**
     * 显示会员中心
     */
    public void showMemberCenter();

    public void switchAccount();

    /**
     * AbstractPublishImpl answers with an empty string, so an empty id is the value to expect when
     * no channel login is known.
     */
    public String getLoginUserId();

    public void triggerEventLoginComplete(String method, String cnLoginId, String userId);

    public void triggerEventPurchase(String currency, String productId, String price, String purchaseToken);

    public void triggerEventCompletedRegistration(String method, String userId);

    public void setLoginState();

    /**
     * Follows the Activity contract: grantResults[i] holds the result for permissions[i], and both
     * arrays are declared non-null.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

}
