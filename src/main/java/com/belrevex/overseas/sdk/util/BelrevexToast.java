/*
 * Shows a short toast whose text comes from a string resource id.
 */
package com.belrevex.overseas.sdk.util;

import android.app.Activity;
import android.widget.Toast;

public class BelrevexToast {
    public static void show(Activity activity, int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }
}
