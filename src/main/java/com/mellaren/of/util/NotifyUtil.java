package com.mellaren.of.util;

import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import org.cocos2dx.ext.Native;
import org.dalvaria.IF.IF;

/**
 * Push bookkeeping of the game: the app-open event and the push token.
 */
public class NotifyUtil {
    /** Reports that the game was opened, with the extras (a tapped push's data) it was opened with. */
    public static void trackAppOpened(Intent intent) {
        FirebaseAnalytics.getInstance(IF.getInstance()).logEvent("app_open", intent.getExtras());
    }

    /** Hands the push token to the engine as its Parse register id; null while there is none. */
    public static String getFCMParseId() {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null)
            Native.nativeSetParseRegisterId(token);
        return token;
    }
}
