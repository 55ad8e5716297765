package org.dalvaria.notifies;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import org.dalvaria.IF.Jni;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the game's notifications (pushes and reminders) through LocalNotificationStyle, and keeps
 * what a tapped one hands to the game.
 */
public class LocalNotificationManager {
    /** The one notification plain messages gather in. */
    public static final int INBOX_ID = 1;

    public static boolean wasNotificationSelected;
    public static String selectedNotificationCode;
    public static byte[] selectedNotificationData;
    /** The record and type of the last tapped push. */
    public static String pushClickData;
    public static String pushTypeData;

    private static String content = "";
    private final NotificationManager notificationManager;

    public LocalNotificationManager(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A plain message: it joins the inbox notification. */
    public void fireNotificationNew(Context context, Intent intent) {
        fireNotificationNew(context, intent, true);
    }

    /** inbox false: the intent brings its own style in NOTIFY_POJO and gets a notification of its own. */
    public void fireNotificationNew(Context context, Intent intent, boolean inbox) {
        NotificationCompat.Builder builder = new LocalNotificationStyle(intent, context, this).builder();
        builder.setChannelId("wc_notify");
        notificationManager.notify(inbox ? INBOX_ID : (int) System.currentTimeMillis(), builder.build());
    }

    /** When the push came and what it said; null for a notification that is no push. */
    public String getPushRecordString(Intent intent) {
        String time = intent.getStringExtra("cok_push_time");
        try {
            return time == null ? null : new JSONObject().put("time", time).put("body", intent.getStringExtra("NOTIF_BODY")).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public String getPushTypeString(Intent intent) {
        return intent.getStringExtra("cok_push_type");
    }

    public String getGotoType(Intent intent) {
        return intent.getStringExtra("goto_type");
    }

    /** The inbox's lines with body added; they start anew once the inbox notification is gone. */
    public String addCurrentNotificationContent(String body) {
        boolean showing = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        if (!showing) {
            for (StatusBarNotification n : notificationManager.getActiveNotifications()) {
                showing |= n.getId() == INBOX_ID;
            }
        }
        content = (showing ? content : "") + body + "\n";
        return content;
    }

    /** A push that names a sound plays the app's raw resource of that name. */
    public void setupSound(Context context, Intent intent, NotificationCompat.Builder builder) {
        String sound = intent.getStringExtra("NOTIF_SOUND_KEY");
        if (sound != null) {
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + sound));
        }
    }

    /** A push shows the time it was sent. */
    public void setupMiscellaneous(Intent intent, NotificationCompat.Builder builder) {
        String time = intent.getStringExtra("cok_push_time");
        if (time != null) {
            builder.setWhen(Long.parseLong(time));
        }
    }

    public void setPushClickData(String data) {
        pushClickData = data;
    }

    public void setPushTypeData(String type) {
        pushTypeData = type;
    }

    /** The game reads it back through Jni.getGotoType when it starts. */
    public void setGotoType(String type) {
        Jni.gotoType = type;
    }
}
