package com.belrevex.overseas.sdk.util;

/**
 * Login types: 0 account, -2 guest, 1 Google, 2 Facebook, 4 VK.
 */
public class LoginTypeConstants {
    public static boolean isGoogleLogin(int type) {
        return type == 1;
    }

    public static boolean isFacebookLogin(int type) {
        return type == 2;
    }

    public static boolean isVKLogin(int type) {
        return type == 4;
    }

    public static boolean isBelrevexLogin(int type) {
        return type == 0 || type == -2;
    }

    /**
     * Only an account login has a password of its own; binding any other login sets one.
     */
    public static boolean isNeedBind(int type) {
        return type != 0;
    }
}
