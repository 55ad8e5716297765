/*
 * Builds a NotificationCompat.Builder from an alarm intent and attaches a click action that starts
 * LocalNotificationIntentService. builder() reads the intent extras and the parcelable in the
 * "NOTIFY_POJO" bundle, stores it in mPojo, and picks bigPictureStyle, bigTextStyle or inboxStyle
 * to make the base builder. The two private style helpers read mPojo without checks, so they
 * depend on builder() having set it first. inboxStyle instead reads only the bundle and hands body
 * text, sound and other options to LocalNotificationManager. Every builder made here joins the
 * same notification group.
 */
package org.dalvaria.notifies;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.cocos2dx.ext.CppCallJava;
import org.dalvaria.IF.R;
import org.dalvaria.util.PackingTextStyle;

public class LocalNotificationStyle {
    //新推送的样式
    public Context context;
    /**
     * Used by builder() to read the push click, type and goto strings from the intent, and by
     * inboxStyle to gather body text and set up sound and other options.
     */
    public LocalNotificationManager localNotificationManager;
    /**
     * Stays null until builder() runs; it is non-null only when the "NOTIFY_POJO" bundle holds an
     * "alarmdata" parcelable.
     */
    public LocalNotificationStylePojo mPojo;
    public Intent intent;
    /**
     * Holds the intent extras. builder() swaps in a default bundle when the intent had none, so
     * after builder() it is never null.
     */
    public Bundle bundle;
    /**
     * Null when the intent has no "NOTIFY_POJO" extra; builder() checks for that before reading
     * the parcelable.
     */
    public Bundle pojoBundle;

    /**
     * Only stores references and looks up the two bundles; nothing is built until builder() is
     * called.
     */
    public LocalNotificationStyle(Intent intent, Context context, LocalNotificationManager localNotificationManager) {
        this.intent = intent;
        bundle = intent.getExtras();
        pojoBundle = intent
                .getBundleExtra("NOTIFY_POJO");
        this.context = context;
        this.localNotificationManager = localNotificationManager;
    }

    public static final String NOTIFICATION_STYLE_TYPE = "NOTIFICATION_STYLE_TYPE";

    //简单推送
    public static final String NOTIFICATION_STYLE_SIMPLENOTIFY = "NOTIFICATION_STYLE_SIMPLENOTIFY";
    //大文本
    public static final String NOTIFICATION_STYLE_BIGTEXTSTYLE = "NOTIFICATION_STYLE_BIGTEXTSTYLE";
    //自定义格式
    public static final String NOTIFICATION_STYLE_CUSTOMVIEW = "NOTIFICATION_STYLE_CUSTOMVIEW";
    //下载更新,带进度条
    public static final String NOTIFICATION_STYLE_DOWNLOADNOTIFY = "NOTIFICATION_STYLE_DOWNLOADNOTIFY";
    //挂断
    public static final String NOTIFICATION_STYLE_HANGUP = "NOTIFICATION_STYLE_HANGUP";
    //媒体样式
    public static final String NOTIFICATION_STYLE_MEDIASTYLE = "NOTIFICATION_STYLE_MEDIASTYLE";
    //BigPictureStyle
    public static final String NOTIFICATION_STYLE_BIGPICTURESTYLE = "NOTIFICATION_STYLE_BIGPICTURESTYLE";
    //InboxStyle
    public static final String NOTIFICATION_STYLE_INBOXSTYLE = "NOTIFICATION_STYLE_INBOXSTYLE";
    /**
     * Sent as the notification code extra on the click intent, where
     * LocalNotificationIntentService stores it in selectedNotificationCode.
     */
    String code = "com.mellaren.of.notify";

    /**
     * The style comes from the parcelable's type, so the big picture and big text builders only
     * run when mPojo is non-null; extras without a style bundle get inbox style. With no extras, a
     * bundle holding the app name and a fixed body is built and inbox style is used. Types not
     * listed, including simple and custom view, fall back to inbox style.
     */
    public NotificationCompat.Builder builder() {

        String type;
        if (bundle != null) {
            // A missing style bundle and a bundle without "alarmdata" both leave mPojo null, and
            // the type falls back to inbox style.
            mPojo = pojoBundle == null ? null : pojoBundle
                    .getParcelable("alarmdata");
            if (mPojo != null) {
                // The style type must be non-null, because a switch on a null String throws
                // NullPointerException.
                type = mPojo.notification_style_type;
            } else {
                type = NOTIFICATION_STYLE_INBOXSTYLE;
            }
        } else {
            // The default bundle has no "NOTIF_HAS_ACTION", so hasAction reads false and the click
            // intent below carries no target.
            bundle = new Bundle();
            bundle.putString("NOTIF_TITLE", CppCallJava.getAppName());
            bundle.putString("NOTIF_BODY",
                    "content text");
            bundle.putInt("NOTIF_ICON_RESOURCE",
                    R.drawable.notification_icon_new);
            type = NOTIFICATION_STYLE_INBOXSTYLE;
        }
        NotificationCompat.Builder mBuilder;
        switch (type) {
            //大图样式
            case NOTIFICATION_STYLE_BIGPICTURESTYLE:
                mBuilder = bigPictureStyle();
                break;
            //条目样式
            case NOTIFICATION_STYLE_INBOXSTYLE:
                mBuilder = inboxStyle();
                break;
            case NOTIFICATION_STYLE_BIGTEXTSTYLE:
                mBuilder = bigTextStyle();
                break;
            default:
                mBuilder = inboxStyle();
        }
        // The PendingIntent is built even when there is no action; in that case this intent stays
        // empty.
        Intent oldIntent = new Intent();
        // getBoolean returns false when the key is missing.
        boolean hasAction = bundle.getBoolean("NOTIF_HAS_ACTION");
        Log.d("LocalNotificationManager::fireNotificationNew",
                "Activity Class Name: "
                        + hasAction);
        if (hasAction) {
            String mainActivityClassName = bundle
                    .getString("com.mellaren.of.mainActivityClassNameKey");
            byte[] actionData = bundle
                    .getByteArray("com.mellaren.of.actionDataKey");

            // The explicit component sends a tap to LocalNotificationIntentService, which reads
            // the same keys added below.
            oldIntent
                    .setClassName(
                            this.context,
                            "org.dalvaria.notifies.LocalNotificationIntentService");
            oldIntent
                    .putExtra(
                            "com.mellaren.of.mainActivityClassNameKey",
                            mainActivityClassName);
            Log.d("LocalBroadcastReceiver::onReceive",
                    "Activity Class Name: "
                            + mainActivityClassName);
            oldIntent
                    .putExtra(
                            "com.mellaren.of.notificationCodeKey",
                            code);
            oldIntent.putExtra(
                    "com.mellaren.of.actionDataKey",
                    actionData);

            // The service passes these strings to a new LocalNotificationManager only when the
            // click data is non-null.
            oldIntent.putExtra("cok_push_click_data", localNotificationManager.getPushRecordString(intent));
            oldIntent.putExtra("cok_push_type", localNotificationManager.getPushTypeString(intent));
            oldIntent.putExtra("goto_type", localNotificationManager.getGotoType(intent));
        }
        // Uptime gives each notification its own request code, so FLAG_UPDATE_CURRENT does not
        // overwrite the extras of an earlier PendingIntent that has an equal intent. The int cast
        // keeps only the low 32 bits. For example, 3,000,000,000 ms becomes -1,294,967,296, which
        // is still a usable code.
        int oldRequestCode = (int) android.os.SystemClock
                .uptimeMillis();
        PendingIntent contentIntent = PendingIntent
                .getService(this.context, oldRequestCode, oldIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        return mBuilder;
    }

    /**
     * Text, ongoing flag and icon come from the bundle. Sound, vibration, timing, priority, images
     * and text styling come from mPojo, which must be non-null here.
     */
    private NotificationCompat.Builder bigPictureStyle() {

        // A missing key gives an empty string rather than null.
        String title = bundle
                .getString("NOTIF_TITLE", "");
        String body = bundle
                .getString("NOTIF_BODY", "");
        String tickerText = bundle
                .getString("NOTIF_TICKER", "");
        boolean ongoing = bundle
                .getBoolean("NOTIF_ONGOING");
        //设置icon
        int iconId = bundle
                .getInt("NOTIF_ICON_RESOURCE");
        String bigIconUri = mPojo.bigIconUri;
        String soundUri = mPojo.soundUri;
        boolean vibration = mPojo.default_vibrate;
        boolean autoCancel = mPojo.autoCancel;
        long when = mPojo.whenNotify;
        int relativePriority = mPojo.relativePriority;
        //以下为大图样式提供的参数
        String bigPictureUri = mPojo.bigPictureUri;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        builder.setContentTitle(new PackingTextStyle(title, mPojo.title_color,
                mPojo.title_size, mPojo.title_typeface));
        builder.setContentText(new PackingTextStyle(body, mPojo.body_color,
                mPojo.body_size, mPojo.body_typeface));
        builder.setSmallIcon(iconId);
        // soundUri must be non-null, as new File(null) throws. A custom sound is used only when
        // the file exists.
        int defaults = 0;
        File soundFile = new File(soundUri);
        if (soundFile.exists()) {
            builder.setSound(Uri.fromFile(soundFile));
        } else {
            defaults = Notification.DEFAULT_SOUND;
        }
        // Vibration is added to the defaults. For example, no sound file with vibrate on gives
        // DEFAULT_SOUND | DEFAULT_VIBRATE, while an existing file with vibrate off gives 0.
        defaults |= vibration ? Notification.DEFAULT_VIBRATE : 0;
        builder.setDefaults(defaults);
        Bitmap largeIcon = null;
        // decodeFile returns null when the path cannot be read, which starts the fallback.
        largeIcon = BitmapFactory.decodeFile(bigIconUri);
        if (largeIcon == null) {
            largeIcon = null;
            try {
                // The path is then tried as a URL. Any failure, such as a malformed URL or an I/O
                // error, is swallowed and leaves largeIcon null.
                URL bigIconURL = new URL(bigIconUri);
                URLConnection conn = bigIconURL.openConnection();
                // try-with-resources closes the stream even when decoding fails.
                try (InputStream in = conn.getInputStream()) {
                    largeIcon = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
            }
            // The bundled app icon is the last fallback, so a large icon is always set.
            if (largeIcon == null) {
                largeIcon = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.icon);
            }
        }
        builder.setLargeIcon(largeIcon);
        builder.setWhen(when);
        builder.setTicker(new PackingTextStyle(tickerText, mPojo.ticker_color,
                mPojo.ticker_size, mPojo.ticker_typeface));
        // The priority value from the pojo is passed on unchecked.
        builder.setPriority(relativePriority);
        builder.setOngoing(ongoing);
        builder.setAutoCancel(autoCancel);

        // The expanded view reuses the title and body but styles them with the pojo's
        // bigContentTitle and summaryText settings.
        NotificationCompat.BigPictureStyle bigPic = new NotificationCompat.BigPictureStyle();
        bigPic.setBigContentTitle(new PackingTextStyle(title,
                mPojo.bigContentTitle_color, mPojo.bigContentTitle_size,
                mPojo.bigContentTitle_typeface));
        bigPic.setSummaryText(new PackingTextStyle(body,
                mPojo.summaryText_color, mPojo.summaryText_size,
                mPojo.summaryText_typeface));

        // Same order as the large icon: local file, then URL, then the bundled default picture.
        Bitmap bigPicture = BitmapFactory.decodeFile(bigPictureUri);
        if (bigPicture == null) {
            bigPicture = null;
            try {
                URL bigPictureURL = new URL(bigPictureUri);
                URLConnection conn = bigPictureURL.openConnection();
                try (InputStream in = conn.getInputStream()) {
                    bigPicture = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
            }
            if (bigPicture == null) {
                //加载默认图片
                bigPicture = BitmapFactory.decodeResource(context.getResources(), R.drawable.notice_bigstyle_defaultpic);
            }
        }
        bigPic.bigPicture(bigPicture);
        builder.setStyle(bigPic);

        // All three style methods use this group, so their notifications can be grouped together.
        builder.setGroup("z3_push_group");
        return builder;
    }

    /**
     * Builds the collapsed notification exactly as bigPictureStyle does; only the expanded style
     * differs.
     */
    private NotificationCompat.Builder bigTextStyle() {

        String title = bundle
                .getString("NOTIF_TITLE", "");
        String body = bundle
                .getString("NOTIF_BODY", "");
        String tickerText = bundle
                .getString("NOTIF_TICKER", "");
        boolean ongoing = bundle
                .getBoolean("NOTIF_ONGOING");
        //设置icon
        int iconId = bundle
                .getInt("NOTIF_ICON_RESOURCE");
        String bigIconUri = mPojo.bigIconUri;
        String soundUri = mPojo.soundUri;
        boolean vibration = mPojo.default_vibrate;
        boolean autoCancel = mPojo.autoCancel;
        long when = mPojo.whenNotify;
        int relativePriority = mPojo.relativePriority;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        builder.setContentTitle(new PackingTextStyle(title, mPojo.title_color,
                mPojo.title_size, mPojo.title_typeface));
        builder.setContentText(new PackingTextStyle(body, mPojo.body_color,
                mPojo.body_size, mPojo.body_typeface));
        builder.setSmallIcon(iconId);
        int defaults = 0;
        File soundFile = new File(soundUri);

        if (soundFile.exists()) {
            builder.setSound(Uri.fromFile(soundFile));
        } else {
            defaults = Notification.DEFAULT_SOUND;
        }
        //设置震动
        defaults |= vibration ? Notification.DEFAULT_VIBRATE : 0;
        builder.setDefaults(defaults);

        Bitmap largeIcon = null;
        largeIcon = BitmapFactory.decodeFile(bigIconUri);
        if (largeIcon == null) {
            largeIcon = null;
            try {
                URL bigIconURL = new URL(bigIconUri);
                URLConnection conn = bigIconURL.openConnection();
                try (InputStream in = conn.getInputStream()) {
                    largeIcon = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
            }
            if (largeIcon == null) {
                largeIcon = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.icon);
            }
        }
        builder.setLargeIcon(largeIcon);
        builder.setWhen(when);
        builder.setTicker(new PackingTextStyle(tickerText, mPojo.ticker_color,
                mPojo.ticker_size, mPojo.ticker_typeface));
        builder.setPriority(relativePriority);
        builder.setOngoing(ongoing);
        builder.setAutoCancel(autoCancel);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.setBigContentTitle(new PackingTextStyle(title,
                mPojo.bigContentTitle_color, mPojo.bigContentTitle_size,
                mPojo.bigContentTitle_typeface));
        bigText.setSummaryText(new PackingTextStyle(body,
                mPojo.summaryText_color, mPojo.summaryText_size,
                mPojo.summaryText_typeface));
        // The expanded text is the body again, with the summaryText styling, so the summary and
        // the big text show the same string.
        bigText.bigText(new PackingTextStyle(body,
                mPojo.summaryText_color, mPojo.summaryText_size,
                mPojo.summaryText_typeface));
        builder.setStyle(bigText);
        builder.setGroup("z3_push_group");
        return builder;
    }

    /**
     * Public and reads only the bundle and the manager, not mPojo, so it works when no style
     * parcelable was supplied.
     */
    public NotificationCompat.Builder inboxStyle() {
        int iconId = bundle
                .getInt("NOTIF_ICON_RESOURCE");
        bundle.getInt("NOTIF_NUM_ANNOT");
        String tickerText = bundle
                .getString("NOTIF_TICKER");
        String title = bundle
                .getString("NOTIF_TITLE");
        String body = bundle
                .getString("NOTIF_BODY");
        // The manager returns the accumulated content, which is split on newlines. Blank lines are
        // left out of the inbox but still counted by setNumber. For example, "a\n\nb" adds two
        // lines and sets the number to 3.
        String currentContent = localNotificationManager.addCurrentNotificationContent(body);
        NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
        String[] lines = currentContent.split("\n");
        for (String line : lines) {
            if (line.trim().length() > 0) {
                inbox.addLine(line);
            }
        }
        inbox.setBigContentTitle(title);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        builder.setSmallIcon(iconId)
                .setContentTitle(title).setContentText(body)
                .setDefaults(Notification.DEFAULT_LIGHTS |  Notification.DEFAULT_VIBRATE).setAutoCancel(true).setTicker(tickerText).setPriority(NotificationCompat.PRIORITY_HIGH);
        // Channel ids apply from API 26, so the call is made only there.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("wc_notify");
        }
        builder.setNumber(lines.length);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));

        // Sound and the remaining options are set by the manager from the original intent, after
        // the defaults above are applied.
        localNotificationManager.setupSound(context, intent, builder);
        localNotificationManager.setupMiscellaneous(intent, builder);
        builder.setStyle(inbox);
        builder.setGroup("z3_push_group");
        return builder;
    }

}
