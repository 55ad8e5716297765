/*
 * Fills the alarm's intent with the extras LocalNotificationStyle reads: style, title, body,
 * ticker, icon, action and launch activity class. It then posts the intent as a separate
 * notification instead of adding it to the inbox.
 */
package org.dalvaria.stac.empire.common.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.dalvaria.IF.R;
import org.dalvaria.notifies.LocalNotificationManager;
import org.dalvaria.notifies.LocalNotificationStyle;
import org.dalvaria.notifies.LocalNotificationStylePojo;

/**
 * Receives the game's reminder alarm (IF.finishGame sets it, IF.onStart cancels it) and posts the
 * come-back notification; tapping it opens the game.
 */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LocalNotificationStylePojo pojo = new LocalNotificationStylePojo();
        pojo.notification_style_type = LocalNotificationStyle.NOTIFICATION_STYLE_BIGTEXTSTYLE;
        Bundle style = new Bundle();
        // The style object is nested in its own bundle under "alarmdata", and that bundle becomes
        // NOTIFY_POJO.
        style.putParcelable("alarmdata", pojo);
        // afk_day defaults to 1 when the alarm has no such extra, and it fills the string
        // resource's format argument.
        String body = context.getString(R.string.afk_notify, intent.getIntExtra("afk_day", 1));
        intent.putExtra("NOTIFY_POJO", style);
        intent.putExtra("NOTIF_TITLE", context.getString(R.string.west_app_name));
        intent.putExtra("NOTIF_BODY", body);
        intent.putExtra("NOTIF_TICKER", body);
        intent.putExtra("NOTIF_ICON_RESOURCE", R.drawable.notification_icon_new);
        intent.putExtra("NOTIF_HAS_ACTION", true);
        // Gives the notification the package's launch activity class to open when tapped.
        intent.putExtra("com.mellaren.of.mainActivityClassNameKey",
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
        // With inbox false, the id is the current time in milliseconds cast to int, so each
        // reminder shows separately.
        new LocalNotificationManager(context).fireNotificationNew(context, intent, false);
    }
}
