package org.dalvaria.notifies;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

/**
 * Target of the notification's content intent. It records which notification was tapped and brings
 * the app up if it is not already in front.
 */
public class LocalNotificationIntentService extends IntentService 
{
    /*
    *   Constructor creating a intentservice with the given static string
    */
    
    public LocalNotificationIntentService( ) 
    {
        // Used to name the worker thread, important only for debugging.
        super("org.dalvaria.notifies.LocalNotificationIntentService");
    }

    /*  
        This method is invoked on the worker thread with a request to process.
        Only one Intent is processed at a time, but the processing happens on a
        worker thread that runs independently from other application logic.
    */

    @Override
    public final void onHandleIntent(Intent intent)
    {
        // The system may hand an IntentService a null intent, and then nothing is recorded.
        if (intent == null) {
            return;
        }
        
        // These static fields are filled before any launch so the started activity can read the
        // selection.
        LocalNotificationManager.wasNotificationSelected = true;
        LocalNotificationManager.selectedNotificationCode = intent.getStringExtra("com.mellaren.of.notificationCodeKey");
        LocalNotificationManager.selectedNotificationData = intent.getByteArrayExtra("com.mellaren.of.actionDataKey");
        final Context context = this.getApplicationContext();

        boolean appInForeground = isAppInForeground(context);
        if (appInForeground) {
            Log.d("debug", "LocalNotificationIntentService: App is running in foreground");
        }
        else {
            Log.d("debug", "LocalNotificationIntentService: App is running in background");
        }

        // Pass the push click info on to the notification manager.
        if (intent.getExtras() != null && intent.getExtras().getString("cok_push_click_data") != null) {
            LocalNotificationManager manager = new LocalNotificationManager(context);
            manager.setPushClickData(intent.getExtras().getString("cok_push_click_data"));
            manager.setPushTypeData(intent.getExtras().getString("cok_push_type"));
            manager.setGotoType(intent.getExtras().getString("goto_type"));
        }

         // Launch Application            
        if (!appInForeground) {    
            // Launched only from the background. FLAG_ACTIVITY_NEW_TASK is required because this
            // context is not an activity.
            Intent toLaunch = new Intent(Intent.ACTION_MAIN);
            toLaunch.setClassName(context, intent.getStringExtra("com.mellaren.of.mainActivityClassNameKey"));
            toLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            toLaunch.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(toLaunch);
        }
        
        Log.d("debug", "LocalNotificationIntentService.Intent: " + intent.toString());

    }

    // 判断程序位于前台
    private boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        // A null process list counts as background, so the app is relaunched.
        if (runningAppProcesses == null) {
            return false;
        }
        String pname = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
            // Only the process named after the package counts, so other processes of the app never
            // mark it as foreground.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.processName.equals(pname)) {
                return true;
            }
        }
        return false;
    }
}
