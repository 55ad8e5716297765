/*
 * Static entry points that hand game requests to the publisher object returned by
 * GameContext.getGamePublisher(). Most methods post a Runnable to IF's UI thread and return at
 * once, so the publisher call runs later on that thread. Any exception inside is caught and logged
 * there and never reaches the caller. setLoginState is the one method that calls the publisher
 * directly on the caller's thread. doPay first packs its arguments into a PayItemData and, on
 * failure, also reports back through Native.
 */
package org.cocos2dx.ext;

import android.util.Log;

import org.dalvaria.IF.IF;
import org.dalvaria.stac.empire.pay.PayItemData;
import org.dalvaria.util.GameContext;

public class GamePublisher {

    public static void doLogin() {
        // The publisher call happens after doLogin has returned, so the caller gets no result or
        // error from it.
        IF.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GameContext.getGamePublisher().doLogin();
                } catch (Exception e) {
                    Log.d("warz IPublishChannel", "WandaSDK.Login error");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The arguments are final because the Runnable captures them. They are read only when run
     * executes on the UI thread.
     */
    public static void doPay(final String itemId, final String productId, final String uid, final int server, final int time, final String exchangeId, final String price, final String gold, final String desc) {
        IF.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PayItemData paydata = new PayItemData();
                    paydata.setItemId(itemId);
                    paydata.setProductId(productId);
                    paydata.setUid(uid);
                    paydata.setServer(server);
                    paydata.setTime(time);
                    paydata.setExchangeId(exchangeId);
                    paydata.setPrice(price);
                    // gold must be a plain decimal int, for example "120" gives 120. Input such as
                    // "12.5", "" or null throws NumberFormatException, which the catch below
                    // handles as a payment failure.
                    paydata.setGold(Integer.parseInt(gold));
                    paydata.setDescription(desc);
                    GameContext.getGamePublisher().doPay(paydata);
                } catch (Exception e) {
                    Log.d("warz IPublishChannel", "WandaSDK doPay error");
                    e.printStackTrace();
                    // This is the only failure path here that notifies Native; the other methods
                    // just log. It fires for any exception, whether from building paydata or from
                    // the publisher's doPay.
                    Native.nativeAndroidPaymentFail();
                }
            }
        });
    }

    public static void showMemberCenter() {
        IF.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GameContext.getGamePublisher().showMemberCenter();
                } catch (Exception e) {
                    Log.d("warz IPublishChannel", "WandaSDK.showMember error");
                    e.printStackTrace();
                }
            }
        });
    }

    public static void doLogout() {
        IF.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GameContext.getGamePublisher().doLogout();
                } catch (Exception e) {
                    Log.d("warz IPublishChannel", "WandaSDK.logout error");
                    e.printStackTrace();
                }
            }
        });
    }

    public static void doExit() {
        IF.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GameContext.getGamePublisher().doExit();
                } catch (Exception e) {
                    Log.d("warz IPublishChannel", "WandaSDK.exit error");
                    e.printStackTrace();
                }
            }
        });
    }

    public static void doEvent(final String action, final String phylum, final String classfield, final String userId,
                               final String userName, final String roleLevel, final String zoneId,
                               final String serverId) {
        IF.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The eight strings are passed through unchanged and in the same order as
                    // received; no argument is checked for null here.
                    GameContext.getGamePublisher().doEvent(action, phylum, classfield, userId, userName, roleLevel, zoneId, serverId);
                } catch (Exception e) {
                    Log.d("warz IPublishChannel", "WandaSDK.doPoint error");
                    e.printStackTrace();
                }
            }
        });
    }

    public static void setLoginState() {
        // There is no runOnUiThread here, so the publisher runs on whatever thread calls this
        // method. The call finishes before setLoginState returns, and any exception is swallowed
        // after logging.
        try {
            GameContext.getGamePublisher().setLoginState();
        } catch (Exception e) {
            Log.d("warz IPublishChannel", "WandaSDK.setLoginState error");
            e.printStackTrace();
        }
    }

    public static void switchAccount() {
        // 用于切换帐号
        IF.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // As with the other posted calls, a failure is only logged and the caller gets
                    // no signal.
                    GameContext.getGamePublisher().switchAccount();
                } catch (Exception e) {
                    Log.d("warz IPublishChannel", "fengqi,switchAccount error!");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The body is empty, so calling this has no effect and its arguments are ignored. The same
     * holds for the following trigger methods.
     */
    public static void triggerEventLoginComplete(final String userType, final String name, String userId) {

    }

    public static void triggerEventCompletedRegistration(final String userType, final String name) {

    }

    public static void triggerEventPurchase(final String amount, final String productName, final String productDesc, final String productId) {

    }

    /**
     * Empty body, so purchaseToken and errCode are not used. queryHistoryPurchase below is empty
     * as well.
     */
    public static void onConsumeCallback(String purchaseToken, int errCode) {
    }

    public static void queryHistoryPurchase(){

    }
}
