/*
 * Validates form input and, on failure, shows a short toast and returns false so the caller can
 * stop.
 */
package com.belrevex.overseas.sdk.util;

import android.app.Activity;

import com.belrevex.overseas.sdk.login.R;

/**
 * Account names are 6 to 20 letters, digits or underscores; passwords 6 to 20 characters.
 */
public class BelrevexCheckUtil {
    public static boolean checkAccountAndToast(Activity activity, String account) {
        // matches() needs the whole string to fit, and Java's \w is ASCII letters, digits and
        // underscore, so "abc_123" passes and "abc-123" fails.
        if (account == null || !account.matches("\\w{6,20}")) {
            BelrevexToast.show(activity, R.string.hl_ilegal_account);
            return false;
        }
        return true;
    }

    public static boolean checkPasswordAndToast(Activity activity, String password) {
        // Length counts UTF-16 chars; lengths of 6 and 20 both pass.
        if (password == null || password.length() < 6 || password.length() > 20) {
            BelrevexToast.show(activity, R.string.hl_ilegal_pwd);
            return false;
        }
        return true;
    }
}
