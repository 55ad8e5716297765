package net.aihelp.chatservice;

import android.app.Activity;

/**
 * Stand-in for the AIHelp support SDK's helper: it keeps the activity its screens would open from.
 */
public class ElvaChatServiceHelper {
    private static Activity hostActivity;

    public static void setHostActivity(Activity activity) {
        hostActivity = activity;
    }
}
