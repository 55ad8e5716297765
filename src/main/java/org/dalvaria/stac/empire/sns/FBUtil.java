package org.dalvaria.stac.empire.sns;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import org.dalvaria.IF.IF;

/**
 * The game's Facebook calls: app events go to Facebook's event logger; the loading screen and the
 * head image go to the engine.
 */
public class FBUtil {
    /** Set while the Facebook screen is loading before the game. */
    public static boolean loadingFaceBook = false;

    public static native void nativeLoadingGame();

    public static native void nativeSendHeadImgUrl(String path);

    /** params are key, value pairs. */
    public static void appEventMessage(String eventName, String... params) {
        logEvent(eventName, (Object[]) params);
    }

    /** params are key, value pairs. */
    public static void appEventValue(String eventName, Object... params) {
        logEvent(eventName, params);
    }

    public static void appEventSdCardUnAvable(String state) {
        logEvent("sd_card_unavailable", "state", state);
    }

    public static void appEventException(String cmd, String type, String desc, String more) {
        logEvent("exception", "cmd", cmd, "type", type, "desc", desc, "more", more);
    }

    public static void fbEventCompletedRegistration() {
        logEvent("fb_mobile_complete_registration");
    }

    private static void logEvent(String eventName, Object... params) {
        Bundle bundle = new Bundle();
        for (int i = 0; i + 1 < params.length; i += 2)
            bundle.putString(String.valueOf(params[i]), String.valueOf(params[i + 1]));
        AppEventsLogger.newLogger(IF.getInstance()).logEvent(eventName, bundle);
    }
}
