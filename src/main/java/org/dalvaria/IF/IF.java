/*
 * Runs the game's main activity on top of the cocos2d-x activity. It loads the native library,
 * wires the chat, mail, analytics and JNI callbacks to itself in onCreate, and keeps a static
 * instance that static helpers and native code reach through getInstance. Lifecycle callbacks
 * record when the activity is paused so that a long pause restarts the app. An application-wide
 * observer logs each activity's create, resume, pause and destroy, and decides whether to call
 * nativeLoadingGame after the FacebookActivity. Photo picking is a chain of activity results
 * ending in a saved, cropped JPEG whose path goes to native code, and one
 * onRequestPermissionsResult replays or reports every runtime permission request.
 */
package org.dalvaria.IF;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.controller.JniController;
import com.elex.chatservice.model.ConfigManager;
import com.elex.chatservice.model.MailManager;
import com.elex.chatservice.model.db.DBManager;
import com.elex.chatservice.util.IAnalyticTracker;
import com.elex.chatservice.util.IJniCallHelper;
import com.elex.chatservice.util.LogUtil;
import com.elex.chatservice.util.PermissionManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import net.aihelp.chatservice.ElvaChatServiceHelper;

import org.apache.commons.lang.StringUtils;
import org.cocos2dx.ext.CppCallJava;
import org.cocos2dx.ext.Device;
import org.cocos2dx.ext.Native;
import org.cocos2dx.ext.Udid;
import org.cocos2dx.ext.UpdateAndInstall;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.dalvaria.IF.chatservicereflect.ChatServiceJniHandle;
import org.dalvaria.IF.sns.SNSHelper;
import org.dalvaria.stac.empire.common.manager.GCMAsyncTask;
import org.dalvaria.stac.empire.common.manager.NotificationReceiver;
import org.dalvaria.stac.empire.publish.IPublishChannel;
import org.dalvaria.stac.empire.sns.FBUtil;
import org.dalvaria.util.AOEUtil;
import org.dalvaria.util.DeviceUtil;
import org.dalvaria.util.GameContext;

public class IF extends Cocos2dxActivity implements IAnalyticTracker, IJniCallHelper{

   private static final String IMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory() + "/screenshot.jpg";// 用于保存拍照图片的uri
   /**
    * Wall-clock millis when a FacebookActivity was last created, set by the lifecycle observer and
    * measured against on EmpireActivity resume.
    */
   public static long createFBTime = 0;
   /**
    * Fixed target that the crop activity writes to, because startPhotoZoom passes it as "output";
    * saveImg reads the cropped picture back from this same Uri, so both steps must keep pointing
    * at one file.
    */
   private Uri uritempFile = Uri.fromFile(new File(IMAGE_FILE_LOCATION));

   private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

   /**
    * Last value given to setBrightness, copied onto each other activity when it is created. The
    * initial -1 is negative, which WindowManager treats as no override, so windows follow the
    * system brightness until setBrightness runs.
    */
   public static float mainActivityBrightness = -1;

   /**
    * Set by the static block below once libgame loads. An UnsatisfiedLinkError is caught and
    * leaves this false instead of failing class initialisation; native methods such as
    * initPackageData and nativeNetworkAvailable need the library to have loaded.
    */
   public static boolean LIB_LOADED = false;
   static{
      try{
         System.loadLibrary("game");
         LIB_LOADED = true;
      }catch(UnsatisfiedLinkError e){
         LIB_LOADED = false;
      }
   }

   private WebView m_webView = null;
   public ClipboardManager clipboard = null;
   private static IF instance = null;
   private SNSHelper m_snsHelper = null;
   private LinearLayout m_webLayout = null;
   /**
    * Wall-clock millis of the last onPause; 0 means no pause is recorded. onResume compares
    * against it, and onCreate, onStart and onNewIntent reset it to 0.
    */
   private long sleepStart = 0;

   /**
    * Tags stored in whichButtonRequestPermission so that onRequestPermissionsResult knows which
    * picker to run again after a storage or camera grant.
    */
   private static final int showPicturePicker1Button = 1;
   private static final int showPicturePicker2Button = 2;

   public Payment m_payment = null;
   /**
    * True after an onResume that did not restart the app, false from onPause on.
    */
   public boolean appRunning = false;
   protected IPublishChannel m_publishChannel = null;
   public boolean facebookEnabled = true;
   private boolean isGameStart = false;
   /**
    * Selects which timing rule the EmpireActivity resume check applies; it is not assigned
    * anywhere in this class.
    */
   public static boolean FBLoadSuccess = false;
   /**
    * Observe the lifecycles of all android activities in the game.
    */
   private void setActivityLifeCycleObserver(Application application){
      // The try covers API levels where registerActivityLifecycleCallbacks or the callback
      // interface is absent; the NoSuchMethodError or NoClassDefFoundError is swallowed and then
      // no activity is observed.
      try{
         application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
               String activityName = getRunningActivityName(activity);

               // Each event is sent through logKeyValue with the current UTC time in Date.toString
               // form as its value.
               IF.logKeyValue("Resume " + activityName, Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime().toString());
               if(activityName.equals("EmpireActivity")){
                  // Only while FBUtil.loadingFaceBook is set. After a successful load, resuming
                  // more than 10 s after the FacebookActivity was created (e.g. 12000 ms) starts
                  // the game load; after a failed load, resuming within 2 s (e.g. 1500 ms) also
                  // starts it, while 5000 ms does not.
                  if(FBUtil.loadingFaceBook){
                     long time = System.currentTimeMillis();
                     boolean needLoadingGame = false;
                     if (FBLoadSuccess) {
                        needLoadingGame = time - createFBTime > 1000 * 10;
                     }else{//loadFB error
                        boolean m_bNoInternetConnect = time - createFBTime < 1000 * 2;//2s中之内返回则直接进入游戏
                        if(m_bNoInternetConnect){
                           Log.d("IF", "直接进入游戏");
                           needLoadingGame = true;
                        }else {
                           needLoadingGame = false;
                        }
                     }

                     if (needLoadingGame){
                        // nativeLoadingGame calls into the engine, so it is posted to the GL
                        // thread rather than run on the UI thread where lifecycle callbacks
                        // arrive.
                        org.cocos2dx.ext.Jni.getGameActivity().runOnGLThread(new Runnable() {
                           @Override
                           public void run() {
                              FBUtil.nativeLoadingGame();
                           }
                        });
                     }
                  }
               }
            }
            @Override
            public void onActivityPaused(Activity activity) {
               String activityName = getRunningActivityName(activity);

               IF.logKeyValue("Paused " + activityName, Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime().toString());
            }
            @Override
            public void onActivityDestroyed(Activity activity) {
               String activityName = getRunningActivityName(activity);

               IF.logKeyValue("Destroyed " + activityName, Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime().toString());
            }
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
            @Override
            public void onActivityStopped(Activity activity) {}
            @Override
            public void onActivityStarted(Activity activity) {}
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
               String activityName = getRunningActivityName(activity);
               // Stamps the creation time that the resume check above measures from.
               if(activityName.equals("FacebookActivity")){
                  createFBTime= System.currentTimeMillis();
               }


               IF.logKeyValue("Created " + activityName, Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime().toString());
               // Each activity other than this one inherits the brightness last set through
               // setBrightness, so screens opened over the game keep the same level.
               if(activity != IF.getInstance())
                  IF.setBrightnessAct(activity , mainActivityBrightness);
            }
         });
      }catch(NoSuchMethodError|NoClassDefFoundError e){
      }
   }

   private String getRunningActivityName(Activity activity){
      String contextString = activity.toString();
      // Relies on the default toString form "package.Class@hash", so
      // "org.dalvaria.IF.EmpireActivity@1a2b3c" gives "EmpireActivity". A toString without '@' makes
      // substring throw.
      return contextString.substring(contextString.lastIndexOf(".")+1, contextString.indexOf("@"));
   }

   public void showToast(String show){
      // Builds a message with code 7101 and the text as obj and passes it straight to
      // handleMessage on the calling thread, without going through a Handler queue.
      Message m = Message.obtain();
      m.obj = show;
      m.what = 7101;
      handleMessage(m);
   }

   /**
    * Set in onCreate and null before it, so static helpers that call getInstance(), such as
    * setBrightness, restart and the permission checks, need the activity to have been created.
    */
   public static IF getInstance() {
      return instance;
   }

   public static SNSHelper getSNSHelper(){
      // Same precondition as getInstance: before onCreate there is no instance to read the helper
      // from.
      return instance.m_snsHelper;
   }

   @Override
   public void transportMail(String mailString, boolean dialogueMode){
      Net.transportMailInfo(mailString, dialogueMode);
   }

   @Override
   public void trackMessage(String eventName, String... params) {
      try {
         // An Exception thrown by the analytics call is printed and swallowed, so it doesn't
         // propagate into the chat library that calls through IAnalyticTracker.
         FBUtil.appEventMessage(eventName, params);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void trackValue(String eventName, Object... params) {
      try {
         FBUtil.appEventValue(eventName, params);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public <T> T excuteJNIMethod(String methodName, Object[] params) {
      // JNI requests from the chat library are delegated by method name to ChatServiceJniHandle.
      // The generic return type is unchecked, so the caller's expected type must match what the
      // named method returns.
      return ChatServiceJniHandle.excuteJNIMethod(methodName, params);
   }

   @Override
   public void excuteJNIVoidMethod(String methodName, Object[] params) {
      ChatServiceJniHandle.excuteJNIVoidMethod(methodName, params);
   }

   public static void setBrightness(final float val){
      // Window attributes are changed on the UI thread, so the update is posted there. val uses
      // WindowManager's 0–1 scale, and the value is recorded in mainActivityBrightness before
      // setAttributes so that activities created later copy it.
      getInstance().runOnUiThread(new Runnable() {
         @Override
         public void run() {
            try{
               WindowManager.LayoutParams lp = getInstance().getWindow().getAttributes();
               lp.screenBrightness = val;
               mainActivityBrightness = val;
               getInstance().getWindow().setAttributes(lp);
            }catch (Exception e){

            }
         }
      });
   }

   public static void setBrightnessAct(final Activity act, final float val){
      // Posted through the main activity's runOnUiThread, which is the same UI thread that act
      // uses; any exception while changing the window is swallowed.
      getInstance().runOnUiThread(new Runnable() {
         @Override
         public void run() {
         try{
            WindowManager.LayoutParams lp = (act.getWindow()).getAttributes();

            lp.screenBrightness = val;
            act.getWindow().setAttributes(lp);
         }catch (Exception e){

         }
         }
      });
   }

   public static float getDefaultBrightness() {
      // SCREEN_BRIGHTNESS runs from 0 to 255, so dividing by 255f gives the 0–1 scale that
      // setBrightness takes: 128 gives about 0.502. If the setting is missing, the -1 default
      // gives about -0.0039, a negative value.
      return Settings.System.getInt(getInstance().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1)/255f;
   }

   public void clearApplicationData() {
      // Only the app's cache directory is cleared, through trimCache.
      IF.trimCache(this);
   }

   public void appLaunchFirebaseLogEvent(String eventId) {
   }

   /**
    * Recursively deletes the files under dir but leaves the directories themselves, so a tree ends
    * up as empty folders. For a directory the result is true only if each child deletion
    * succeeded; one failure makes it false, but the loop keeps going. A null dir gives true.
    */
   public static boolean deleteFile(File dir) {
      if (dir != null) {
         if (dir.isDirectory()) {
            String[] children = dir.list();
            boolean success = true;
            for (int i = 0; i < children.length; i++) {
               boolean child = deleteFile(new File(dir, children[i]));
               if (child && success) {
                  success = true;
               } else {
                  success = false;
               }
            }
            return success;
         } else {
            return dir.delete();
         }
      }

      return true;
   }

   /**
    * Clears the cache directory through deleteDir. Failures and exceptions are ignored, which
    * leaves in place whatever could not be removed.
    */
   public static void trimCache(Context context) {
      try {
         File dir = context.getCacheDir();
         if (dir != null && dir.isDirectory()) {
            deleteDir(dir);
         }
      }catch(Exception e){

      }
   }

   /**
    * Depth-first delete that removes children before their parent, because File.delete fails on a
    * non-empty directory. It returns false at the first child that cannot be deleted and leaves
    * the remaining siblings in place.
    */
   public static boolean deleteDir(File dir) {
      if (dir != null && dir.isDirectory()) {
         String[] children = dir.list();
         for (int i = 0; i < children.length; i++) {
            boolean success = deleteDir(new File(dir, children[i]));
            if (!success) {
               return false;
            }
         }
      }
      return dir.delete();
   }

   public static String getExternalFileDir(){
      // getExternalFilesDir returns null when shared storage is unavailable, which is reported
      // here as an empty string.
      File filesDir = IF.getInstance().getContext().getExternalFilesDir(null);
      if(filesDir != null){
         return filesDir.getAbsolutePath();
      }
      return "";
   }


   public static boolean isGyroscopeAvaiable() {
      // Without the gyroscope system feature there is no point querying the sensors.
      if (!IF.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)){
         return false;
      }

      SensorManager sensorManager = (SensorManager) IF.getInstance().getSystemService(Context.SENSOR_SERVICE);
      List<Sensor> deviceSensors = new ArrayList<Sensor>();
      boolean gyroscopeSensorSupported = true;
      try{
         deviceSensors.add(sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE));
      }catch(Exception ex){
         gyroscopeSensorSupported = false;
      }

      boolean rotationVectorSensorSupported = true;
      try{
         deviceSensors.add(sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR));
      }catch(Exception ex){
         rotationVectorSensorSupported = false;
      }
      // getDefaultSensor answers null, rather than throwing, for a sensor the device lacks
      return gyroscopeSensorSupported && rotationVectorSensorSupported && !deviceSensors.contains(null);
   }

   private void isSpeechRecognitionActivityPresented() {
      PackageManager pm = getPackageManager();
      Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

      List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);

      // True when at least one installed activity handles ACTION_RECOGNIZE_SPEECH; the result is
      // published through ConfigManager.isSpeechRecognition.
      ConfigManager.isSpeechRecognition = activities != null && activities.size() > 0;
   }

   private void initNotificationManager() {
      // NotificationChannel exists from API 26, and notifications posted on those versions need a
      // channel. This creates "wc_notify" with high importance, lights and vibration, named after
      // the app.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         //创建一个channelId
         String channelId = "wc_notify";
         String channelName = CppCallJava.getAppName();
         int importance = NotificationManager.IMPORTANCE_HIGH;
         NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
         channel.enableLights(true);

         channel.enableVibration(true);

         NotificationManager notificationManager =(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
         if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
         }
      }
   }

   public void changeAccount() {
      // Stops pending native work and the network session, relaunches the launcher intent with
      // CLEAR_TOP, finishes this activity, and then ends the process with System.exit(0).
      Jni.cancelAll();

      Net.logout();
      Net.disconnect();

      android.content.Intent intent = getBaseContext().getPackageManager()
         .getLaunchIntentForPackage(getBaseContext().getPackageName());
      intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
      finish();
      startActivity(intent);
      System.exit(0);
   }

   /**
    * Reads the process name through the hidden ActivityThread.getProcessName by reflection and
    * compares it, ignoring case, with the package name. A secondary process named like
    * "package:remote" therefore gives false, and any failure in the reflection gives true.
    */
   public boolean isMainProcess(Context context) {
      String procName = "";
      try {
         Class<?> activityThread = Class.forName("android.app.ActivityThread");
         Method currentActivityThreadMethod = activityThread.getDeclaredMethod("currentActivityThread");
         currentActivityThreadMethod.setAccessible(true);
         Object currentActivityThread = currentActivityThreadMethod.invoke(null);
         Method getProcessNameMethod = activityThread.getDeclaredMethod("getProcessName");
         getProcessNameMethod.setAccessible(true);
         procName = (String) getProcessNameMethod.invoke(currentActivityThread);
         return context.getPackageName().equalsIgnoreCase(procName);
      } catch (Throwable ignored) {
         // return true when in trouble just in case.
         return true;
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setActivityLifeCycleObserver(((Application)getApplicationContext()));
      // Set before the steps below, so static helpers reached from native or library code during
      // setup can already use getInstance().
      IF.instance = this;
      // Native call, which needs the static block to have loaded libgame.
      initPackageData();
      try {
         clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
      } catch (Exception e) {
      }

      org.cocos2dx.ext.Jni.init(this);
      Intent intent = getIntent();
      // An explicit goto_type extra on the launching intent takes precedence; otherwise the value
      // comes from Jni.getGotoType() after a Jni instance is constructed.
      String goToType = intent.getStringExtra("goto_type");
      if(goToType == null){
         new Jni();
         goToType = Jni.getGotoType();
      }
      Device.setGotoType(goToType);

      new GCMAsyncTask().execute(this);
      // The advertising id (sent with the game server's login) and the limit-ad-tracking state
      // are read off the main thread.
      new Thread(new Runnable() {
         @Override
         public void run() {
            try {
               AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(IF.this);
               gaid = info.getId();
               lat = info.isLimitAdTrackingEnabled();
            } catch (Exception e) {
               // On failure, gaid and lat keep their defaults of "" and false.
               IF.printException(e);
            }
         }
      }).start();
      m_webLayout = new LinearLayout(this);
      // Full-screen layout over the game view that displayWebView places its WebView into, using
      // margins.
      addContentView(m_webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

      m_snsHelper = new SNSHelper(this);
      sleepStart = 0;

      // Registers this activity as the tracker and JNI helper for the chat, mail and help
      // libraries, whose callbacks then arrive in trackMessage, trackValue, trackException,
      // transportMail and the excuteJNI methods.
      LogUtil.tracker = this;
      ChatServiceController.init(this, false);
      MailManager.tracker = this;
      JniController.jniHelper = this;
      ElvaChatServiceHelper.setHostActivity(this);

      // When external storage is not mounted, the storage state string is reported as an analytics
      // event; photo saving later checks the same condition.
      if (!checkSDCardAvailable()){
         FBUtil.appEventSdCardUnAvable(Environment.getExternalStorageState());
      }

      // In debug mode a timer logs available and total device memory, first immediately and then
      // every 10 s.
      if(org.cocos2dx.ext.Jni.isDebugMode){

         Timer memoryTimer = new Timer();
         TimerTask timerTask = new TimerTask(){
            @Override
            public void run() {
               Log.i("memory", AOEUtil.getDeviceAvailableMemorySize(IF.getInstance())+"/"+
                  AOEUtil.getDeviceTotalMemory(IF.getInstance()));
            }
         };

         memoryTimer.schedule(timerTask,0,10*1000);
      }

      sleepStart = 0;

      isSpeechRecognitionActivityPresented();
      initNotificationManager();

      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         try {
            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
            m.invoke(null);
         } catch(Exception e) {
            e.printStackTrace();
         }
      }

      // Udid decides whether storage access is needed. The request is tagged getDeviceIdAction, so
      // a grant ends in Udid.checkNeedSaveUid.
      if(Udid.checkNeedRequestExternalStoragePermission()) {
         whichButtonRequestPermission = getDeviceIdAction;
         ActivityCompat.requestPermissions(IF.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
      }
   }

   public static void initDatabase(boolean isCheckDbDiff , boolean needCompact){
      DBManager.initDatabase(isCheckDbDiff,needCompact);
   }

   /**
    * Returns the value of key from the query after the first '?': "a?x=1&y=2" with key "y" gives
    * "2". A missing key, a url without '?', or a blank url or key gives "". The commons-lang split
    * drops empty tokens, so "a?&y=2" still finds y.
    */
   private static String getUrlParam(String url, String key) {
      if (StringUtils.isBlank(url) || StringUtils.isBlank(key)) {
         return "";
      }
      String param = null;

      String[] tempParam = StringUtils.split(url,'?');
      if(tempParam.length > 1){
         String[] params = StringUtils.split(tempParam[1],'&');
         for(int i= 0; i< params.length; i++){
            String[] kvp = StringUtils.split(params[i],'=');
            String k = kvp[0];

            if(key.equals(k)){
               param = kvp[1];
               break;
            }
         }
      }
      return param == null ? "" : param;
   }

   /**
    * Does nothing; libgame is loaded by the static block when the class initialises.
    */
   public static void ensureGameLibLoad() {
   }

   @Override
   public void onNewIntent(final Intent intent) {
      super.onNewIntent(intent);
      // setIntent makes later getIntent() calls return the newest launch intent instead of the one
      // from onCreate.
      setIntent(intent);
      sleepStart = 0;
   }

   public void networkAvailable(){
      // nativeNetworkAvailable calls into the engine, so it is posted to the GL thread.
      IF.getInstance().runOnGLThread(new Runnable() {
         @Override
         public void run() {
            nativeNetworkAvailable();
         }
      });
   }

   @Override
   protected void onStart() {
      super.onStart();
      if (!this.isGameStart) {
         this.isGameStart = true;
      }

      try{
         Intent i = new Intent(IF.getInstance(), NotificationReceiver.class);
         // Cancels the NotificationReceiver alarm finishGame sets under request code 9999 when the
         // game comes to the foreground.
         PendingIntent pendingIntent = PendingIntent.getBroadcast(
            IF.getInstance(), 9999,
            i, 0);
         AlarmManager alarmManager = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
         alarmManager.cancel(pendingIntent);

         // Registered here and unregistered in onStop, so UpdateAndInstall.receiver hears download
         // completions only while the activity is started.
         registerReceiver(UpdateAndInstall.receiver,
            new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
      }catch(Exception e){
         IF.printException(e);
      }
      sleepStart = 0;
   }

   @Override
   protected void onStop() {
      super.onStop();
      try {
         // Unregistering a receiver that was not registered throws IllegalArgumentException, for
         // example when registration in onStart failed; the empty catch absorbs it.
         if (UpdateAndInstall.receiver != null) {
            unregisterReceiver(UpdateAndInstall.receiver);
         }
      } catch (Exception e) {

      }
   }

   /**
    * 后台推送提醒上线游戏
    */
   public void finishGame() {
      try {
         // hour is an extra offset added to the computed delay, and day is sent as the "afk_day"
         // extra; both are fixed values here.
         int hour = 0;
         int day = 1;
         Intent i = new Intent(IF.getInstance(), NotificationReceiver.class);
         i.putExtra("afk", true);
         i.putExtra("afk_day", day);
         // onStart cancels this alarm by request code 9999; PendingIntent matching ignores extras,
         // so FLAG_UPDATE_CURRENT puts these extras into the PendingIntent onStart made.
         PendingIntent pendingIntent = PendingIntent.getBroadcast(
            IF.getInstance(), 9999,
            i, PendingIntent.FLAG_UPDATE_CURRENT);

         // delay is the number of hours until hour 22 of the next day. At 23:xx it is
         // 24-(23-22)=23 hours; at 10:xx it is 22-10+24=36, split into one day plus 12 hours. For
         // each hour from 0 to 23 the alarm lands at 22:xx the following day, keeping the current
         // minutes.
         int delay = 0;
         Calendar date = Calendar.getInstance();
         date.setTimeInMillis(System.currentTimeMillis());
         int curHour = date.get(Calendar.HOUR_OF_DAY);
         if ((curHour >= 22) && (curHour <= 24)) {
            delay = 24 - (curHour - 22);
         } else {
            delay = 22 - curHour + 24;
         }

         if (delay < 24) {
            date.add(Calendar.HOUR_OF_DAY, delay + hour);
         } else {
            date.add(Calendar.DAY_OF_MONTH, 1);
            date.add(Calendar.HOUR_OF_DAY, delay + hour - 24);
         }
         AlarmManager alarmManager = (AlarmManager)this.getInstance().getSystemService(Context.ALARM_SERVICE);
         // RTC_WAKEUP fires at that wall-clock time even while the device sleeps; the activity
         // finishes once the alarm is set.
         alarmManager.set(
            AlarmManager.RTC_WAKEUP,
            date.getTimeInMillis(),
            pendingIntent);
         finish();
      } catch (Exception e) {
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      // restart the game after a long stay in the background
      if (new Date().getTime() - sleepStart > 7 * 60 * 1000 && sleepStart > 0) {
         sleepStart = 0;
         IF.restart();
      }else{
         appRunning = true;
      }

   }


   @Override
   protected void onPause() {
      super.onPause();
      // Marks the app as not running, stops observing download progress, and records when the
      // pause began for the onResume check.
      appRunning = false;
      if (UpdateAndInstall.downloadObserver != null) {
         this.getContentResolver().unregisterContentObserver(UpdateAndInstall.downloadObserver);
      }
      sleepStart = new Date().getTime();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Killing the process on destroy means the next launch starts with fresh native and static
      // state.
      android.os.Process.killProcess(android.os.Process.myPid());
   }

   public void displayWebView(final int left,final int top,final int width,final int height){
      runOnUiThread(new Runnable() {
         @Override
         public void run() {
            // This runs on the UI thread, so removeWebView's runOnUiThread runs its body at once:
            // the old view, if any, is removed and the native wait and payment-fail calls fire
            // before the new view is added.
            removeWebView();
            m_webView = new WebView(IF.getInstance());
            // addView gives the view LinearLayout.LayoutParams, which is why the cast below works
            // and why the margins place it at left and top inside the full-screen layout.
            m_webLayout.addView(m_webView);
            m_webView.requestFocus();
            m_webView.setBackgroundColor(Color.TRANSPARENT);
            m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            m_webView.getSettings().setAppCacheEnabled(false);

            m_webView.getSettings().setJavaScriptEnabled(true);

            // This replaces the transparent background. 0x99ffffff is white with alpha 0x99 (153
            // of 255) while loading, and it switches to opaque white when a page finishes.
            m_webView.setBackgroundColor(0x99ffffff);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_webView.getLayoutParams();
            params.leftMargin = left;
            params.topMargin = top;
            params.width = width;
            params.height = height;
            m_webView.setLayoutParams(params);

            m_webView.setWebViewClient(new WebViewClient()
            {
               @Override
               public boolean shouldOverrideUrlLoading(WebView view, String url) {
                  // Loading the url here and returning true keeps each navigation inside this view
                  // instead of passing links to another app.
                  view.loadUrl(url);
                  return true;
               }

               @Override
               public void onPageFinished(WebView view,String url) {
                  view.setBackgroundColor(Color.WHITE);
               }


               @Override
               public void onReceivedError(WebView view,int errorCode,
                  String description,String failingUrl) {
                  Log.d("Zgirls", "onReceivedError " + String.valueOf(errorCode));
                  // On a failed load, the error description is shown as the page's HTML.
                  m_webView.loadData(description,"text/html", "UTF-8");
               }
            });
         }
      });
   }

   public void updateURL(final String url){
      runOnUiThread(new Runnable() {
         @Override
         public void run() {
            // Does nothing when no view is open, so displayWebView must have run first.
            if(m_webView!=null){
               m_webView.loadUrl(url);
            }
         }
      });
   }

   @Override
   public void onBackPressed() {
      // Back only closes an open web view; super.onBackPressed is not called, so otherwise the key
      // has no effect.
      if(m_webView != null && m_webView.isShown()){
         removeWebView();
      }
   }

   public native void nativeNetworkAvailable();

   public void removeWebView(){
      runOnUiThread(new Runnable() {
         @Override
         public void run() {
            // Each time a web view closes, including when displayWebView replaces one, native code
            // is told to clear its waiting overlay and that the payment failed.
            if(m_webView!=null){
               m_webLayout.removeView(m_webView);
               m_webView.destroy();
               m_webView = null;
               Native.nativeRemoveWaitInterface();
               Native.nativeAndroidPaymentFail();
            }
         }
      });
   }

   public IPublishChannel getPublishImpl() {
      return m_publishChannel;
   }

   @Override
   protected void onActivityResult( int requestCode, int resultCode, Intent data )
   {
      super.onActivityResult(requestCode, resultCode, data);
      Log.e("debug","call IF.onActivityResult");
      // Every result goes to the photo flow, which acts only on request codes 7200 to 7203.
      onPhotoActivityResult(requestCode,resultCode,data);
   }

   /**
    * Debug form of an intent: null gives null; otherwise Intent.toString() followed by
    * bundleToString of its extras.
    */
   public static String intentToString(Intent intent) {
      if (intent == null) {
         return null;
      }
      return intent.toString() + " " + bundleToString(intent.getExtras());
   }

   /**
    * Prints arrays element by element and nested bundles recursively: a bundle with a=1 and
    * b=int[]{1,2} becomes "Bundle[a=1, b=[1, 2]]", and a null bundle becomes "Bundle[null]". Keys
    * appear in keySet order.
    */
   public static String bundleToString(Bundle bundle) {
      StringBuilder out = new StringBuilder("Bundle[");
      if (bundle == null) {
         out.append("null");
      } else {
         boolean first = true;
         for (String key : bundle.keySet()) {
            if (!first) {
               out.append(", ");
            }
            out.append(key);
            out.append('=');
            Object value = bundle.get(key);
            if (value instanceof int[]) {
               out.append(Arrays.toString((int[]) value));
            } else if (value instanceof byte[]) {
               out.append(Arrays.toString((byte[]) value));
            } else if (value instanceof boolean[]) {
               out.append(Arrays.toString((boolean[]) value));
            } else if (value instanceof short[]) {
               out.append(Arrays.toString((short[]) value));
            } else if (value instanceof long[]) {
               out.append(Arrays.toString((long[]) value));
            } else if (value instanceof float[]) {
               out.append(Arrays.toString((float[]) value));
            } else if (value instanceof double[]) {
               out.append(Arrays.toString((double[]) value));
            } else if (value instanceof String[]) {
               out.append(Arrays.toString((String[]) value));
            } else if (value instanceof CharSequence[]) {
               out.append(Arrays.toString((CharSequence[]) value));
            } else if (value instanceof Parcelable[]) {
               out.append(Arrays.toString((Parcelable[]) value));
            } else if (value instanceof Bundle) {
               out.append(bundleToString((Bundle) value));
            } else {
               out.append(value);
            }
            first = false;
         }
      }
      out.append("]");
      return out.toString();
   }

   protected void onPhotoActivityResult(int requestCode,int resultCode,Intent data){
      // Chains the picture flow. 7200 (a camera shot saved to image.jpg) and 7201 (an album pick)
      // each start a crop under 7202 or 7203, and either crop result goes to saveImg. A result
      // other than RESULT_OK ends the chain.
      if (resultCode == RESULT_OK) {
         switch (requestCode) {
            case 7200://摄像头拍照
               // The camera wrote to this file because showPicturePicker1 passed it as
               // EXTRA_OUTPUT, so the result intent is not read.
               File temp = new File(Environment.getExternalStorageDirectory() + "/image.jpg");
               startPhotoZoom(Uri.fromFile(temp),7202);
               break;
            case 7201: //相册
               if(data!=null){
                  Uri photoUri = data.getData();
                  if (photoUri != null) {
                     startPhotoZoom(photoUri,7203);
                  }
               }
               break;
            case 7202://摄像头裁剪完成
            case 7203://相册裁剪完成
               if(data!=null){
                  // The intent is only checked for null; saveImg reads the crop from uritempFile.
                  saveImg(data);
               }
               break;
         }
      }
   }


   /**
    * Tests the camera by opening the default camera and writing its parameters back; any exception
    * gives false. The camera is then released, and a failure to release still returns the answer
    * already computed.
    */
   public static boolean isCameraCanUse() {
      boolean canUse = true;
      Camera mCamera = null;
      try {
         mCamera = Camera.open();
         Camera.Parameters mParameters = mCamera.getParameters();
         mCamera.setParameters(mParameters);
      } catch (Exception e) {
         canUse = false;
      }
      if (mCamera != null) {
         try {
            mCamera.release();
         } catch (Exception e) {
            return canUse;
         }
      }
      return canUse;
   }

   public boolean isFlyme() {
      // Brand substring check. Matching devices skip the permission API in the two AR methods and
      // are tested by opening the camera.
      return (Build.BRAND.contains("Meizu")) ? true : false;
   }

   /**
    * Gives the same answers as getARCameraPermission but never requests anything: 1 when the
    * camera is judged usable, 2 otherwise. Below API 23 permissions are granted at install, so
    * usability is tested by opening the camera.
    */
   public int getARCameraPermissionWithoutRequest(){
      if(isFlyme()){
         if(isCameraCanUse()){
            return 1;
         }
         return 2;
      }
      else {
         if (!checkCameraHardware()){
            return 2;
         }
         else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this,
               Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
               return 2;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
               if (!isCameraCanUse()) {
                  return 2;
               }
            }
            return 1;
         }
      }
   }

   /**
    * Returns 1 when the camera is usable, 2 when it is not, and 4 when a runtime request has just
    * started. The answer to that request arrives in onRequestPermissionsResult under
    * CAMERA_AR_REQUEST_CODE and is passed on to nativeSetARPermissionCallBack as "true" or
    * "false".
    */
   public int getARCameraPermission(){
      if(isFlyme()){
         if(isCameraCanUse()){
            return 1;
         }
         return 2;
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
         ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_AR_REQUEST_CODE);
         return 4;
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
         return 1;
      }
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
         if (checkCameraHardware() && isCameraCanUse()) {
            return 1;
         }
      }
      return 2;
   }

   public void showPicturePicker1(int uid,int idx) {//摄像头获取图片
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         try {
            Method m = StrictMode.class.getMethod ("disableDeathOnFileUriExposure");
            m.invoke(null);
         } catch(Exception e) {
            e.printStackTrace();
         }
      }

      // Both storage and camera are needed. If either is missing, uid and idx are kept in temp_uid
      // and temp_idx and the call is made again from onRequestPermissionsResult once both are
      // granted.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
         || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
         this.temp_uid = uid;
         this.temp_idx = idx;
         whichButtonRequestPermission = showPicturePicker1Button;
         ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
      } else {
         if (checkCameraHardware()) {
            // gameUid and index later name the saved file as "<uid>_<index>.jpg".
            gameUid = uid;
            index = idx;
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg")));
            startActivityForResult(getImageByCamera, 7200);
         } else {
            // A device without a rear camera falls back to the album picker.
            showPicturePicker2(uid,idx);
         }

      }
   }

   public void showPicturePicker2(int uid,int idx) {//相册获取图片
      // Only storage is needed here; this follows the same keep-and-replay pattern under
      // showPicturePicker2Button.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
         this.temp_uid = uid;
         this.temp_idx = idx;
         whichButtonRequestPermission = showPicturePicker2Button;
         ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
      } else {
         gameUid = uid;
         index = idx;
         Intent getImageByalbum;
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getImageByalbum = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
         } else {
            getImageByalbum = new Intent(Intent.ACTION_GET_CONTENT);
         }
         getImageByalbum.setType(IMAGE_UNSPECIFIED);
         startActivityForResult(getImageByalbum, 7201);
      }
   }

   /**
    * Camera index kept across the CAMERA_REQUEST_CODE request so that a grant resets that camera.
    */
   int temp_camera_index = 0;
   public void showARCameraView(int cameraIndex) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
         ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},CAMERA_REQUEST_CODE);
         temp_camera_index = cameraIndex;
      }
      else{
         checkCameraHardware();
      }
   }

   public void startPhotoZoom(Uri uri,int mark) {//mark 7202摄像头，7203相册
      // Asks an activity handling com.android.camera.action.CROP for a square 360x360 JPEG crop.
      // With return-data false and "output" set, the cropper writes the result to uritempFile
      // instead of putting a bitmap in the result intent, which is where saveImg reads it.
      Intent intent = new Intent("com.android.camera.action.CROP");
      intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
      intent.putExtra("crop", "true");
      intent.putExtra("aspectX", 1);
      intent.putExtra("aspectY", 1);
      intent.putExtra("outputX", 360);
      intent.putExtra("outputY", 360);
      intent.putExtra("return-data", false);
      intent.putExtra("output", uritempFile);
      intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

      // If no activity handles the crop action, startActivityForResult throws
      // ActivityNotFoundException; it is swallowed and the flow stops there.
      try {
         startActivityForResult(intent, mark);
      } catch (Throwable e){

      }
   }

   /**
    * Request codes passed to requestPermissions and matched in onRequestPermissionsResult.
    * getDeviceIdAction shares the value 3 with CAMERA_REQUEST_CODE, but it is compared only with
    * whichButtonRequestPermission and never with a request code.
    */
   private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;
   private static final int GET_ACCOUNTS_REQUEST_CODE = 2;
   private static final int CAMERA_REQUEST_CODE = 3;
   private static final int CAMERA_AR_REQUEST_CODE = 4;
   private static final int getDeviceIdAction = 3;

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Storage requests from both pickers and from onCreate share this code, and
      // whichButtonRequestPermission tells them apart. Only grantResults[0], the storage answer,
      // is checked here; picker 1 also needs grantResults[1], the camera answer, before it runs
      // again.
      if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
         if(grantResults!=null && grantResults.length>0 &&  grantResults[0]==PackageManager.PERMISSION_GRANTED) {
            PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
            switch (whichButtonRequestPermission) {
               case 0:
                  break;
               case showPicturePicker1Button:
                  Udid.checkNeedSaveUid();
                  if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                     this.showPicturePicker1(this.temp_uid, this.temp_idx);
                  }
                  break;
               case showPicturePicker2Button:
                  Udid.checkNeedSaveUid();
                  this.showPicturePicker2(this.temp_uid, this.temp_idx);
                  break;
               case getDeviceIdAction:
                  Udid.checkNeedSaveUid();
                  break;
            }
         }
      }else if(requestCode == GET_ACCOUNTS_REQUEST_CODE){
         temp_b_get_accounts_permis = true;
      }
      else if (requestCode == REQUEST_MYCARD_MULTIPLE_PERMISSIONS){
         temp_b_get_mycard_permis = true;
         Log.d("REQUEST_MYCARD", "REQUEST_MYCARD_MULTIPLE_PERMISSIONS");
      }
      // Checked separately from the chain above, like the AR branch below, so these tests run for
      // every result.
      if(requestCode == CAMERA_REQUEST_CODE) {
         if(grantResults!=null && grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
            PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Resets the camera chosen in showARCameraView, using the index kept in
            // temp_camera_index.
            mCameraHelper.resetCamera(temp_camera_index);
         }
      }
      if(requestCode == CAMERA_AR_REQUEST_CODE){
         // Below API 23 there is no runtime dialog, so usability is tested directly instead of
         // reading grantResults.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
               Native.nativeSetARPermissionCallBack("true");
            } else {
               Native.nativeSetARPermissionCallBack("false");
            }
         }
         else{
            if (checkCameraHardware() && isCameraCanUse()) {
               Native.nativeSetARPermissionCallBack("true");
            }
            else{
               Native.nativeSetARPermissionCallBack("false");
            }
         }
      }
   }

   /**
    * Static request context: which action asked for storage, and the uid and index to run it again
    * with. Only one pending request is remembered; a later request overwrites these values.
    */
   private static int whichButtonRequestPermission = 0;
   private static int temp_uid = 0;
   private static int temp_idx = 0;
   private static boolean temp_b_get_accounts_permis = false;
   private static boolean temp_b_get_mycard_permis = false;

   public boolean isHaveGetAccountsPermission() {//android 6.0获取手机上的账号信息
      // Returns true at once when GET_ACCOUNTS is granted. Otherwise, on API 23 and later, it
      // starts a request and returns false, so callers must ask again after the dialog.
      if (ActivityCompat.checkSelfPermission(IF.this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
         temp_b_get_accounts_permis = true;
      }
      else{
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(IF.this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED){
            whichButtonRequestPermission = showPicturePicker1Button;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, GET_ACCOUNTS_REQUEST_CODE);
            temp_b_get_accounts_permis = false;
         }
      }

      return temp_b_get_accounts_permis;
   }

   /**
    * Request code for the combined storage, camera and phone-state request made by
    * requestMycardPermissions.
    */
   private static int REQUEST_MYCARD_MULTIPLE_PERMISSIONS = 998;

   // android 23以上权限支持
   public static boolean isMycardPermissionAvailable(){
      Log.d("REQUEST_MYCARD", "isMycardPermissionAvailable");
      boolean read_phone_state = ActivityCompat.checkSelfPermission(IF.getInstance(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
      boolean hasCameraPermission = ActivityCompat.checkSelfPermission(IF.getInstance(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
      boolean hasStoragePermission = ActivityCompat.checkSelfPermission(IF.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
      // True only when phone state, camera and storage are all granted. Otherwise, on API 23 and
      // later, the missing ones are requested and false is returned for now.
      if(read_phone_state && hasStoragePermission && hasCameraPermission){
         temp_b_get_mycard_permis = true;
      }
      else {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (read_phone_state == false || hasCameraPermission == false || hasStoragePermission == false) {
               requestMycardPermissions();
               temp_b_get_mycard_permis = false;
            }
         }
      }

      return temp_b_get_mycard_permis;
   }

   private static void requestMycardPermissions() {
      // Collects through addPermission only the permissions not yet granted and requests them in
      // one dialog; if all are granted, nothing is requested.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         List<String> permissions = new ArrayList<>();

         addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
         addPermission(permissions, Manifest.permission.CAMERA);
         addPermission(permissions, Manifest.permission.READ_PHONE_STATE);
         if (permissions.size() > 0)
            getInstance().requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_MYCARD_MULTIPLE_PERMISSIONS);
      }
   }

   @TargetApi(Build.VERSION_CODES.M)
   private static boolean addPermission(List<String> permissionsList, String permission) {
      if (getInstance().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
         permissionsList.add(permission);
         if (!getInstance().shouldShowRequestPermissionRationale(permission))
            return false;
      }
      return true;
   }

   public static final String IMAGE_UNSPECIFIED = "image/*";

   public void saveImg(Intent intent) {
      // Decodes the crop from uritempFile and writes it as "<gameUid>_<index>.jpg" in the external
      // storage root, e.g. uid 1001 and index 2 give "1001_2.jpg". When that file exists, its path
      // goes to native code on the GL thread. Failures are printed and dropped, so native code
      // gets no callback.
      if (uritempFile != null) {
         try {
            InputStream in = getContentResolver().openInputStream(uritempFile);
            Bitmap cimg = BitmapFactory.decodeStream(in);
            in.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            cimg.compress(Bitmap.CompressFormat.JPEG, 75, out);

            final String absolutePath = savePhotoToSDCard(cimg, Environment.getExternalStorageDirectory().getAbsolutePath(), gameUid + "_" + index);
            // savePhotoToSDCard returns "" when storage isn't mounted and deletes the file on
            // write errors, so this existence check decides whether native code is told.
            if (new File(absolutePath).exists()) {
               getInstance().runOnGLThread(new Runnable() {
                  @Override
                  public void run() {
                     FBUtil.nativeSendHeadImgUrl(absolutePath);
                  }
               });

            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   private boolean checkCameraHardware() {
      // FEATURE_CAMERA covers the back-facing camera, so a device with only a front camera reports
      // false here.
      if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
         return true;
      } else {
         return false;
      }
   }

   /**
    * Writes photoBitmap as a quality-100 JPEG to path/fileName.jpg, creating missing directories
    * first. It returns the absolute path, or "" when external storage isn't mounted, and a null
    * bitmap leaves an empty file.
    */
   public String savePhotoToSDCard(Bitmap photoBitmap, String path, String fileName) {
      String absolutePath = "";
      if (checkSDCardAvailable()) {
         File dir = new File(path);
         if (!dir.exists()) {
            dir.mkdirs();
         }
         File photoFile = new File(path, fileName + ".jpg");
         absolutePath = photoFile.getAbsolutePath();
         FileOutputStream fileOutputStream = null;
         try {
            fileOutputStream = new FileOutputStream(photoFile);
            if (photoBitmap != null) {
               if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                  fileOutputStream.flush();
               }
            }
         } catch (FileNotFoundException e) {
            photoFile.delete();
            e.printStackTrace();
         } catch (IOException e) {
            photoFile.delete();
            e.printStackTrace();
         } finally {
            try {
               fileOutputStream.close();
            } catch (Throwable t) {
            }
         }
      }
      return absolutePath;
   }

   public boolean checkSDCardAvailable() {
      // Only MEDIA_MOUNTED counts, so read-only media (MEDIA_MOUNTED_READ_ONLY) is treated as
      // unavailable.
      return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
   }

   public static boolean isExternalStoragePermissionAvailable(){
      // Checks only; unlike the pickers, this never starts a request.
      int isHavePermission = ActivityCompat.checkSelfPermission(IF.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
      return isHavePermission == PackageManager.PERMISSION_GRANTED;
   }

   public static int getNetWorkType() {
      return DeviceUtil.getNetWorkType(instance);
   }

   public void appLaunchGoogleConversion(String label, String id) {
      // Only logs the label and id; nothing is reported anywhere else.
      Log.d(">>>123>>>> ", label);
      Log.d(">>>123>>>> ", id);
   }

   public static boolean isCameraPermissionAvailable(){
      int isHavePermission = ActivityCompat.checkSelfPermission(IF.getInstance(), Manifest.permission.CAMERA);
      return isHavePermission == PackageManager.PERMISSION_GRANTED;
   }
   private static int gameUid = -1;
   private static int index = -1;
   /**
    * Filled by the background thread started in onCreate; until it completes they hold "" and
    * false.
    */
   public static String gaid = "";
   public static boolean lat = false;

   public static boolean isLimitAdTrackingEnabled() {
      return lat;
   }

   @Override
   public void trackException(String cmd, String type, String desc, String more) {
      FBUtil.appEventException(cmd, type, desc, more);
   }

   /**
    * Fixed answers in this class: Play Services are reported as unavailable and no account as
    * signed in.
    */
   public boolean isGooglePlayServicesAvailable() {
      return false;
   }

   public boolean isGoogleSignedIn(){
      return false;
   }

   /**
    * Empty in this class, so logGameID, logKeyValue and logToCrash do nothing unless GameContext's
    * game instance has bodies for them.
    */
   public void firebaseLogGameId(String gameId) {
   }

   public void firebaseLogKeyValue(String key, String value) {
   }

   public void firebaseLogToCrash(String message) {
   }

   public void firebaseLogToCrash(Throwable ex) {
   }

   private static void closeActivities(){
      // Uses reflection on the hidden ActivityThread to read its mActivities map of activity
      // records and finishes each activity whose record is paused or stopped. Any reflection
      // failure ends the loop silently and leaves the remaining activities open.
      try{
         Log.d("debug","closeActivities");
         Class activityThreadClass = Class.forName("android.app.ActivityThread");
         Object activityThread = activityThreadClass.getMethod("currentActivityThread", new Class[]{}).invoke(activityThreadClass, new Object[]{});
         Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
         activitiesField.setAccessible(true);
         Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
         if(activities == null) return;
         for (Map.Entry<Object, Object> entry : activities.entrySet()) {
            Object record = entry.getValue();
            Class activityRecordClass = null;
            // The nested record class is looked up by either name, ActivityRecord or
            // ActivityClientRecord, and the lookup repeats for each entry.
            for (Class cls : activityThreadClass.getDeclaredClasses()) {
               if (cls.getSimpleName().equals("ActivityRecord") ||
                  cls.getSimpleName().equals("ActivityClientRecord")) {
                  activityRecordClass = cls;
                  break;
               }
            }
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);
            boolean paused = (boolean)pausedField.get(record);

            Field stoppedField = activityRecordClass.getDeclaredField("stopped");
            stoppedField.setAccessible(true);
            boolean stopped = (boolean)stoppedField.get(record);

            if(paused||stopped){
               Field activityField = activityRecordClass.getDeclaredField("activity");
               activityField.setAccessible(true);
               Activity activity = (Activity)activityField.get(record);
               Log.d("debug","finish:"+activity.toString());
               activity.finish();
            }
         }
      }catch(Exception e){}
   }
   /**
    * Finishes background activities, relaunches the launcher activity in a fresh task (NEW_TASK |
    * CLEAR_TASK) and kills the current process, so the new task starts in a new one. It does
    * nothing when no instance exists yet.
    */
   public static void restart(){
      Log.d("debug","restart");

      closeActivities();

      Context context = IF.getInstance();

      if(context != null){
         PackageManager manager = context.getPackageManager();

         Intent intent = manager.getLaunchIntentForPackage(context.getPackageName());
         // HONEYCOMB is the fallback if SDK_INT cannot be read; restartPackage is reached only for
         // versions before FROYO.
         int sdk = Build.VERSION_CODES.HONEYCOMB;
         try {
            sdk = android.os.Build.VERSION.SDK_INT;
         } catch (Exception e) {
            printException(e);
         }
         if (sdk >= Build.VERSION_CODES.FROYO) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
         } else {
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
               .restartPackage(context.getPackageName());

         }
         Log.d("debug","----------------reload-----------------");
      }

   }

   public String getGoogleLoginInfo(){
      return "";
   }

   public void recordAppsflyer(String eventName, String eventValue1, String eventValue2) {
   }

   public void tutorialCompleteAppsflyer(String id, int dotNum) {
   }

   public void firstOpenAppsflyer(String urlSource) {

   }

   public void initFBSDK(){
   }

   protected boolean showCpb(){
      return false;
   }

   public static void logToCrash(String msg) {
      // Sent through GameContext's game instance to firebaseLogToCrash; unlike logKeyValue,
      // exceptions here are not caught.
      GameContext.getGameInstance().firebaseLogToCrash(msg);
   }

   public static void logToCrash(Throwable throwable) {
      GameContext.getGameInstance().firebaseLogToCrash(throwable);
   }

   public static void logGameID(String playerId) {
      try {
         GameContext.getGameInstance().firebaseLogGameId(playerId);
      } catch (Exception e) {
      }
   }

   public static void logKeyValue(String key, String value) {
      try {
         GameContext.getGameInstance().firebaseLogKeyValue(key, value);
      } catch (Exception e) {
      }
   }

   public static void printException(Exception e) {
      // Prints the stack trace only for exceptions that carry a cause; any other exception
      // produces no output.
      if (e.getCause() != null) {
         e.printStackTrace();
      }

      StackTraceElement[] list = e.getStackTrace();
      if (list != null) {
         for (int i = 0; i < list.length; i++) {
            StackTraceElement se = list[i];
         }
      }
   }

   public static int getNotifyIcon(int icon){
      // From Lollipop on, the fixed notification_icon_new drawable replaces the icon the caller
      // passed in.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         return R.drawable.notification_icon_new;
      } else {
         return icon;
      }
   }

   /**
    * Native call made from onCreate; it needs libgame to be loaded.
    */
   public native void initPackageData();
   public void doWeiBoShare(String uri,String filePath) {
   }
   public void doGoogleSignInWithUIThread(){

   }
   public void doGoogleSignInChangeAccountWithUIThread(){
   }

   /**
    * Third-party sign-in, achievement, leaderboard and score hooks are empty in this class, so
    * calls to them do nothing.
    */
   public void do3rdAccountSignIn(int type){}
   public void do3rdAccountSignOut(int type){}

   public void openAchievements(){}
   public void openLeaderBoards(){}
   public void unlockAchievements(String achievementID){}
   public void submitScore(int score){}

   /**
    * Both save hooks are empty and keep nothing.
    */
   public void saveFabricId(String fabricId){}
   public void saveLastcmd(String cmd){}
   @Override
   public  String getPublishChannelName(){
      // This class reports an empty publish channel name.
      return "";
   }
}
