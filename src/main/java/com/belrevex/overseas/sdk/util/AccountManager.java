/*
 * Reads and writes account records in the same "hl_account" preferences file that holds udid. Keys
 * are built from the uid (account_, pwd_ and bind_<uid>_<channel>), plus one loginType entry. The
 * no-argument sp() takes its context from HLSdk's game activity, so those methods need that
 * activity set; the bind methods take a context instead.
 */
package com.belrevex.overseas.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrevex.overseas.sdk.HLSdk;

/**
 * The accounts and login type kept on this device.
 */
public class AccountManager {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("hl_account", Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        return sp(HLSdk.instance.getGameActivity());
    }

    public static int getLoginType() {
        // -1 means no type is stored; it matches none of the isXxxLogin checks.
        return sp().getInt("loginType", -1);
    }

    public static void storeLoginType(int type) {
        sp().edit().putInt("loginType", type).apply();
    }

    public static void clearLoginType() {
        sp().edit().remove("loginType").apply();
    }

    public static boolean isThirdLogin() {
        int type = getLoginType();
        // Google (1), Facebook (2) and VK (4) count as third-party; account and guest logins do
        // not.
        return LoginTypeConstants.isGoogleLogin(type) || LoginTypeConstants.isFacebookLogin(type) || LoginTypeConstants.isVKLogin(type);
    }

    public static void storeAccount(Long uid, String account, String password, int type) {
        // Also overwrites loginType, so storing an account changes getLoginType too; a null uid
        // gives keys such as "account_null".
        sp().edit().putString("account_" + uid, account).putString("pwd_" + uid, password).putInt("loginType", type).apply();
    }

    public static String getPassWordByUid(Long uid) {
        return sp().getString("pwd_" + uid, null);
    }

    /**
     * The uid's guest record gives way to the account it was bound or registered to.
     */
    public static void removeGuestRecoveryAndStoreNew(Long uid, String account, String password, int type) {
        storeAccount(uid, account, password, type);
    }

    public static void saveBindInfo(Context context, Long uid, String channel, String show) {
        // show is the text kept for display under that uid and channel; getBindShow returns null
        // when nothing was saved.
        sp(context).edit().putString("bind_" + uid + "_" + channel, show).apply();
    }

    public static String getBindShow(Context context, Long uid, String channel) {
        return sp(context).getString("bind_" + uid + "_" + channel, null);
    }
}
