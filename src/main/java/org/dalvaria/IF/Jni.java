package org.dalvaria.IF;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The game's own notification state: the goto type of the notification the player tapped.
 */
public class Jni {
    /** Set by the tapped notification; empty when the game was opened otherwise. */
    public static String gotoType = "";

    public static String getGotoType() {
        return gotoType;
    }

    /** Removes every notification the game has posted. */
    public static void cancelAll() {
        ((NotificationManager) IF.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
