/*
 * Runs the game's main activity: onCreate sets up a Google payment channel, registers a
 * connectivity receiver and, when the OBB path is empty or its file is missing, starts the
 * expansion downloader and keeps a client stub. Lifecycle callbacks connect that stub on resume
 * and disconnect it on stop. They also pass each event to FastSdk and then to the publish channel,
 * which getPublishImpl creates in onCreate before any of them can run. The downloader callbacks
 * bind a service proxy and, at state 5, release both ends and start native OBB unpacking. The
 * crash-log methods wrap Crashlytics and swallow its exceptions, while the sign-in, leaderboard
 * and Appsflyer overrides do nothing or return false or an empty string.
 */
package com.mellaren.of.kings;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Log;

import androidx.annotation.NonNull;

import com.mellaren.of.PayGoogle;
import com.mellaren.of.notifies.NetworkChangeReceiver;
import com.mellaren.of.publish.GlobalPublishImpl;
import com.mellaren.of.util.NotifyUtil;
import com.cocos2d.plugin.downloader.UnityDownloaderService;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.belrevex.open.fastaccess.channel.FastSdk;

import java.util.Locale;

import org.cocos2dx.ext.Native;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.dalvaria.IF.IF;
import org.dalvaria.stac.empire.common.activity.CommonActivity;
import org.dalvaria.stac.empire.publish.IPublishChannel;

public class EmpireActivity extends CommonActivity implements IDownloaderClient  {
	private FirebaseAnalytics mFirebaseAnalytics;
	private IStub mDownloaderClientStub;
	private IDownloaderService mRemoteService;
	private int mState;
	/**
	 * Final so the instance registered in onCreate is the same one onDestroy unregisters.
	 */
	private final NetworkChangeReceiver mNetworkChangeReceiver = new NetworkChangeReceiver();

	/**
	 * Only when this is true can onCreate start the expansion download; nothing in the code shown
	 * changes it.
	 */
	private boolean mUseObb = true;
	
	public EmpireActivity(){

	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		Log.e("debug", "Empire create");
		// Set before super.onCreate runs, so it is already false for anything the base class does
		// during its own onCreate.
		facebookEnabled = false;
		super.onCreate(savedInstanceState);
		// The old payment channel, which Jni.queryHistoryPurchase reaches through m_payment.
		m_payment = new PayGoogle();
		m_payment.doInit();
		// Android 7+ hands connectivity changes only to receivers registered while the app runs.
		registerReceiver(mNetworkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// Short-circuit order matters: an empty path such as "" makes isEmpty true and
		// fileIsExists is never called; a non-empty path triggers the download check only when no
		// file exists there.
		if( mUseObb && (Cocos2dxActivity.FATE_OBB_PATH.isEmpty() ||
		   				!Cocos2dxHelper.fileIsExists(Cocos2dxActivity.FATE_OBB_PATH) )
		  )
		{
			try {
				// The PendingIntent built from this launcher intent lets the download service
				// bring the app's task back to the front, for example from its notification.
				Intent launchIntent = new Intent(this, this.getInstance().getClass());
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
		                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		        launchIntent.setAction(Intent.ACTION_MAIN);
			    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			    // Returns NO_DOWNLOAD_REQUIRED when the expansion files are already in place; any
			    // other result means the service is running, and the stub created below is what
			    // onResume connects to.
			    int initResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT),
			    		UnityDownloaderService.class);
			    Log.d("cfb-test", "startResult=" + initResult);
					if (initResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
			            // The DownloaderService has started downloading the files
			    		mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, UnityDownloaderService.class);
			    }
			} catch (NullPointerException e) {
				Log.e("cfb-test", "Cannot find own package! MAYDAY!");
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {

				Log.e("cfb-test", "Cannot find own package! MAYDAY!");
				e.printStackTrace();
			}
		}

		Native.nativeSetFromCountry(Locale.getDefault().getCountry());
		NotifyUtil.trackAppOpened(this.getIntent());
		// Called for its side effect of creating m_publishChannel, which onStart, onResume and the
		// other lifecycle forwards use without a null check.
		getPublishImpl();
        // One try covers all Firebase setup, so an exception from an early call skips the later
        // ones. For example, a failure in FirebaseMessaging leaves Crashlytics collection not
        // enabled and the FCM id not fetched.
        try {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);

            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            NotifyUtil.getFCMParseId();

            // appLaunchFirebaseLogEvent is an empty override in this class, so this call has no
            // effect here.
            appLaunchFirebaseLogEvent("first_open_new");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
	}
    
    @Override
    public void appLaunchFirebaseLogEvent(String eventName){
	}
    
    @Override
    public void firstOpenAppsflyer(String eventName){
    	
    }
    
    @Override
    public void recordAppsflyer(String eventName, String key, String value){
    }
    
    @Override
    public void tutorialCompleteAppsflyer(String id, int lv){
    }

    @Override
	public void doGoogleSignInWithUIThread(){
		// The Runnable is posted to the UI thread but has an empty body, so the call has no
		// visible effect.
		IF.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	public void doGoogleSignInChangeAccountWithUIThread(){
		IF.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	public String getGoogleLoginInfo(){
		return "";
	}

	@Override
	public boolean isGooglePlayServicesAvailable(){
		return false;
	}

	@Override
	public void submitScore(int value){
	}

	@Override
	public void openLeaderBoards(){
	}

	@Override
	public void openAchievements(){
	}

	@Override
	public void unlockAchievements(String id){
	}

	@Override
	public boolean isGoogleSignedIn(){
		return false;
	}

	@Override
	public void do3rdAccountSignIn(int type){
		// Types 0 to 5 are accepted but each case does nothing; any other value only logs an
		// error.
		switch (type)
		{
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				break;
			case 5:
				break;
			default:
				Log.e("do3rdAccountSignIn", "unserport type : " + type);
		}

	}

	@Override
	public void do3rdAccountSignOut(int type){
		switch (type)
		{
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				break;
			case 5:
				break;
			default:
				Log.e("do3rdAccountSignOut", "unserport type : " + type);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Order is fixed: the base class first, then FastSdk, then the publish channel. The other
		// lifecycle forwards follow the same order.
		FastSdk.onStart(this);
		m_publishChannel.onStart();
	}

	@Override
	public void onStop()
	{
		// The stub is null when no download was needed or startup failed, and after state 5 has
		// released it.
		if (null != mDownloaderClientStub) {
			// Disconnects before super.onStop; onResume reconnects, so the client is bound only
			// while the activity is in the foreground.
			mDownloaderClientStub.disconnect(this);
		}
		super.onStop();
		FastSdk.onStop(this);
		m_publishChannel.onStop();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		FastSdk.onPause(this);
		m_publishChannel.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (null != mDownloaderClientStub) {
			Log.d("cfb-test", "mDownloaderClientStub");
			mDownloaderClientStub.connect(this);
		}
		FastSdk.onResume(this);
		m_publishChannel.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// Pairs with the registerReceiver call in onCreate, which always runs first, so the
		// receiver is registered when this is reached.
		unregisterReceiver(mNetworkChangeReceiver);
		super.onDestroy();
		FastSdk.onDestroy(this);
		m_publishChannel.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// FastSdk and the publish channel are told of the back press after the base class has
		// handled it.
		super.onBackPressed();
		FastSdk.onBackPressed();
		m_publishChannel.onBackPressed();
	}

	@Override
	public IPublishChannel getPublishImpl()
	{
		// Created lazily; later calls return the same instance, so the call in onCreate fixes the
		// channel for the activity's lifetime.
		if (m_publishChannel == null){
				m_publishChannel = new GlobalPublishImpl();
		}
		return m_publishChannel;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The publish channel hands the result to FastSdk, once.
		m_publishChannel.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void saveLastcmd(String cmd)
	{
		// Stored as the Crashlytics custom key "lastcmd", so each call replaces the previous
		// command in later crash reports.
		firebaseLogKeyValue("lastcmd", cmd);
	}

	@Override
	public void saveFabricId(String id)
	{
		// The id becomes the Crashlytics user id through firebaseLogGameId.
		firebaseLogGameId(id);
	}

	@Override
	public void firebaseLogToCrash(String msg)
	{
		// Any Crashlytics failure is swallowed so logging can never throw into the caller; the
		// three methods below do the same.
		try {
			FirebaseCrashlytics.getInstance().log(msg);
		} catch (Exception e) {
		}
	}

	@Override
    public void firebaseLogToCrash(Throwable throwable)
    {
		try {
		    FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch (Exception e) {
        }
    }

	@Override
	public void firebaseLogGameId(String id) {
		try {
			FirebaseCrashlytics.getInstance().setUserId(id);
		} catch (Exception e) {
		}
	}

	@Override
	public void firebaseLogKeyValue(String name, String value)
	{
		try {
			FirebaseCrashlytics.getInstance().setCustomKey(name, value);
		} catch (Exception e) {
		}
	}

	/**
	 * mState keeps the last state passed to onDownloadStateChanged; equal values leave it
	 * untouched.
	 */
	private void setState(int newState) {
		if (mState != newState) {
			mState = newState;
		}
	}

	@Override
	public void onServiceConnected(Messenger m) {
		Log.d("cfb-test", "onServiceConnected");
		// The proxy wraps the service's Messenger, and the client then sends its own Messenger so
		// the service can report state and progress. This relies on mDownloaderClientStub being
		// set, which holds because only the stub's connect leads here.
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		Log.d("cfb-test", "state change:"+newState);
		setState(newState);
		switch(newState){
			// On state 5 the proxy and stub are dropped, so onStop and onResume stop touching the
			// downloader, and the native side unpacks the OBB. Every other state is only recorded.
			case 5:
				if (mRemoteService != null) {
					mRemoteService = null;
				}
				if (mDownloaderClientStub != null) {
					mDownloaderClientStub.disconnect(this);
					mDownloaderClientStub = null;
				}

				Native.nativeUnpackObb();
				break;
			default:
				break;
		}
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		// A null progress report is ignored.
		if(progress == null)
			return;
		String percentString = "";
		String speedString = Helpers.getSpeedString(progress.mCurrentSpeed);
		String timeRemaining = Helpers.getTimeRemaining(progress.mTimeRemaining);
		progress.mOverallTotal = progress.mOverallTotal;
		// Integer percentage of bytes done: for example, 250 of 1000 gives 250*100/1000 = 25, so
		// "25%". Any remainder is dropped, so 999 of 1000 shows "99%".
		percentString = Long.toString(progress.mOverallProgress*100/progress.mOverallTotal) + "%";
		// The library's formatted progress string, built from the same two counts and logged next
		// to the integer percentage.
		String percent = Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal);

		Log.d("cfb-test", "speed:"+speedString);
		Log.d("cfb-test", "remainTime:"+timeRemaining);
		Log.d("cfb-test", "percent:"+percentString);
		Log.d("cfb-test", "Fraction:"+percent);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		FastSdk.onRestart(this);
		m_publishChannel.onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		FastSdk.onConfigurationChanged(this, newConfig);
		m_publishChannel.onConfigurationChanged(newConfig);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FastSdk.onNewIntent(intent);
		m_publishChannel.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		FastSdk.onSaveInstanceState(outState);
		m_publishChannel.onSaveInstanceState(outState);
	}

	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 0x7c;
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Permission results reach the base class first, then FastSdk, then the publish channel.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		FastSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
		m_publishChannel.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
