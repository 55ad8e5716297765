/*
 * Turns an incoming push data payload into a local notification. onMessageReceived takes the text
 * from cok_push, or else from alert, and puts it into the extras of one Intent together with the
 * optional type, goto and sound keys and fixed title, icon and activity values. It then hands that
 * Intent to LocalNotificationManager. A payload with big_pic_push instead gets a
 * LocalNotificationStylePojo packed into a Bundle and is fired through success, the
 * HttpDownloaderInterface callback that error mirrors. Any exception while parsing or firing is
 * logged and the message is dropped.
 */
package com.mellaren.of.notifies;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.starring.wc.gp.R;

import org.dalvaria.IF.IF;
import org.dalvaria.notifies.LocalNotificationManager;
import org.dalvaria.notifies.LocalNotificationStylePojo;
import org.dalvaria.util.HttpDownloader;
import org.json.JSONObject;

/**
 * Implements HttpDownloader.HttpDownloaderInterface so the big-picture path can resume through
 * success or error once a download ends; both continue to the same notification call.
 */
public class FirebaseCustomMessagingService extends FirebaseMessagingService implements HttpDownloader.HttpDownloaderInterface
{
    private static final String TAG = "FirebaseCustomMessagingService";
    
    /**
     * Handle data messages.
     *
     * Builds a local notification from the push payload and fires it.
     *
     * @param message the message sent via the push service.
     */
    @Override
    public void onMessageReceived(RemoteMessage message)
    {
        Log.d(TAG, "From: " + message.getFrom());
        if(message.getData().size() > 0){
            Log.d(TAG, "Message data payload: " + message.getData());
        }
        
        if(message.getNotification() != null){
            Log.d(TAG, "Message Notification Body: " + message.getNotification().getBody());
        }
    
        // The intent is created before the try so every extra below collects on one object, which
        // is later handed either to LocalNotificationManager or to the downloader.
        Intent intent = new Intent();
    
        try{
            // Wrapping the data map in a JSONObject lets each key be tested with has and read with
            // getString.
            JSONObject json = new JSONObject(message.getData());
    
            String body = "";
            String bodyListKey = "cok_push";
            // cok_push wins over alert; if neither key is present, getString("alert") throws, the
            // catch at the end logs it and no notification is raised.
            if(json.has(bodyListKey)){
                body = json.getString(bodyListKey);
            }else{
                body = json.getString("alert");
            }
    
            // An empty body ends handling here, so no notification is built for it.
            if (body == null || TextUtils.isEmpty(body))
            {
                return;
            }
    
            // The optional keys below default to empty strings, so the intent carries
            // cok_push_type and goto_type even when the payload lacks them.
            String notifyType = "";
            String notifyTypeKey = "cok_push_type";
            if(json.has(notifyTypeKey)){
                notifyType = json.getString(notifyTypeKey);
            }
    
            String gototype = "";
            String gototypeKey = "goto_type";
            if(json.has(gototypeKey)){
                gototype = json.getString(gototypeKey);
            }
            Log.d(TAG, "gototype from firebase" + gototype);
    
    
            String customNotifSnd = "";
            String customNotifSndKey = "NOTIF_SOUND_KEY";
            if(json.has(customNotifSndKey)){
                customNotifSnd = json.getString(customNotifSndKey);
            }
    
    
            // The title is always the app name resource; nothing in the payload can set it.
            String title = this.getString(R.string.west_app_name);
    
            body = body.trim();
            
            intent.putExtra("NOTIF_BODY", body);
            intent.putExtra("cok_push_type" , notifyType);
            intent.putExtra("goto_type" , gototype);
            // cok_push_time records the moment the message was handled on the device, in
            // milliseconds since the epoch, stored as a string.
            intent.putExtra("cok_push_time" , String.valueOf(System.currentTimeMillis()));
            intent.putExtra("NOTIF_TITLE", title);
            intent.putExtra("NOTIF_TICKER", body);
            // The value returned by IF.getNotifyIcon, given notification_icon_new, is what is
            // stored as the icon extra.
            intent.putExtra("NOTIF_ICON_RESOURCE", IF.getNotifyIcon(R.drawable.notification_icon_new));
            intent.putExtra("NOTIF_HAS_ACTION" , true);
            
            // NOTIF_SOUND_KEY is added only when the payload supplied a non-empty value.
            if(!TextUtils.isEmpty(customNotifSnd)){
                intent.putExtra("NOTIF_SOUND_KEY" , customNotifSnd);
            }
    
            intent.putExtra("NOTIF_NUM_ANNOT" , 1);
    
            // The class name and the action are fixed strings that do not depend on the payload.
            intent.putExtra("com.mellaren.of.mainActivityClassNameKey" , "com.mellaren.of.kings.EmpireActivity");
            intent.setAction("org.dalvaria.stac.empire.intent.action.IF");
            
            Log.d(TAG, "Got message:" + body + ", From: " + message.getFrom());

            String clearall = "clearall";
            // Only the presence of clearall matters, not its value; it cancels the notifications
            // this app has already shown before the new one is raised.
            if(json.has(clearall)){
                NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }

            String customKey = "big_pic_push";
            // Payloads with big_pic_push take a separate path: the style object is parceled into a
            // Bundle under alarmdata and attached as NOTIFY_POJO.
            if(json.has(customKey))
            {
                LocalNotificationStylePojo notificationStylePojo = new LocalNotificationStylePojo();
                notificationStylePojo.notification_style_type = "NOTIFICATION_STYLE_BIGPICTURESTYLE";
                notificationStylePojo.bigContentTitle = title;

                String bigPictureUri = "";
                String bigPictureUriKey = "bigPictureUri";
                if(json.has(bigPictureUriKey)){
                    bigPictureUri = json.getString(bigPictureUriKey);
                    notificationStylePojo.bigPictureUri = bigPictureUri;
                }

                String bigIconUri = "";
                String bigIconUriKey = "bigIconUri";
                if(json.has(bigIconUriKey)){
                    bigIconUri = json.getString(bigIconUriKey);
                    notificationStylePojo.bigIconUri = bigIconUri;
                }

                // identity becomes the notification ID of the styled notification; when the key is
                // absent the field is left unset here.
                String identity = "";
                String identityKey = "identity";
                if(json.has(identityKey)){
                    identity = json.getString(identityKey);
                    notificationStylePojo.notification_id = identity;
                }

                String soundUri = "";
                // soundUri is set to an empty string, so the styled path takes the else branch and
                // calls success directly rather than downloading.
                notificationStylePojo.soundUri = soundUri;

                Bundle bundle = new Bundle();
                bundle.putParcelable("alarmdata", notificationStylePojo);
                intent.putExtra("NOTIFY_POJO", bundle);

                if (soundUri != "")
                {
                    new HttpDownloader(intent).download("", notificationStylePojo.soundUri, this);
                }
                else
                {
                    success(intent);
                }

                // Returning here keeps the plain fireNotificationNew call below from also running,
                // so a big-picture payload yields a single notification.
                return;
            }

            // Plain payloads use the two-argument fireNotificationNew; the styled path uses the
            // overload with a trailing false.
            new LocalNotificationManager(this).fireNotificationNew(this, intent);

        }catch (Exception e){
            // Any failure lands here, including a missing alert key or an exception from the
            // notification code; only the message is logged.
            Log.d(TAG, "JSONException: " + e.getMessage());
        }
    }


    /**
     * Called directly by the styled path and by HttpDownloader on success; forwards the intent
     * with false as the third argument.
     */
    @Override
    public void success(Intent intent)
    {
        Log.d(TAG, "Firebase Download Success Continue");
        new LocalNotificationManager(this).fireNotificationNew(this, intent, false);
    }

    /**
     * A failed download still shows the notification exactly as success does, so the push is not
     * lost.
     */
    @Override
    public void error(Intent intent)
    {
        Log.d(TAG, "Firebase Download Failed Continue");
        new LocalNotificationManager(this).fireNotificationNew(this, intent, false);
    }
}
