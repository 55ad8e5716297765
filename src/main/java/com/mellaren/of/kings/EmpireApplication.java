/*
 * Hooks the multidex Application's create, terminate, base-context and configuration events. Each
 * hook calls the superclass first, apart from the chat service setup in onCreate. It then forwards
 * to BelrevexApplication only when isMainProcess matches the current process name to the package
 * name. The process name comes from Application.getProcessName on Android P and later, and from a
 * pid lookup among running processes before that.
 */
package com.mellaren.of.kings;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.belrevex.open.fastaccess.channel.BelrevexApplication;
import com.talvidor.chatservicev2.CSApplication;

/**
 * Hooks into BelrevexApplication run only in the main process. Other processes of the app just log
 * their name.
 */
public class EmpireApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        Log.d("dbug","Application onCreate");
        // CSApplication is set up before super.onCreate and in every process, unlike the
        // BelrevexApplication calls.
        CSApplication.InitApplication(this);
        super.onCreate();       
		if (this.isMainProcess(this)) {
			BelrevexApplication.onApplicationCreate(this);
        } else {
			Log.d("dbug", "App.onCreate.isMainProcess: false, " + getCurrentProcessName(this));
		}
    }

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (this.isMainProcess(this)) {
			BelrevexApplication.onApplicationTerminate(this);
		} else {
			Log.d("dbug", "App.onTerminate.isMainProcess: false, " + getCurrentProcessName(this));
		}
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		// Runs on every attachBaseContext, so on versions before P each call queries
		// ActivityManager for the running processes.
		if (this.isMainProcess(this)) {
			BelrevexApplication.attachBaseContext(this, base);
		} else {
			Log.d("dbug", "App.attachBaseContext.isMainProcess: false, " + getCurrentProcessName(this));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.isMainProcess(this)) {
			BelrevexApplication.onConfigurationChanged(this, newConfig);
		} else {
			Log.d("dbug", "App.onConfigurationChanged.isMainProcess: false, " + getCurrentProcessName(this));
		}
	}

	/**
	 * On versions before P it scans the running processes for the current pid and returns its
	 * name. It falls back to "???" when no entry matches, which makes isMainProcess return false.
	 */
	public static String getCurrentProcessName(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return Application.getProcessName();
		} else {
			int pid = android.os.Process.myPid();
			String processName = "???";
			// Uses the given context when getApplicationContext returns null, so the
			// ActivityManager lookup still has a context.
			Context fcontext = context.getApplicationContext() == null ? context : context.getApplicationContext();
			ActivityManager manager = (ActivityManager) fcontext.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
				if (process.pid == pid) {
					processName = process.processName;
				}
			}
			return processName;
		}
	}

	public static boolean isMainProcess(Context context) {
		Context fcontext = context.getApplicationContext() == null ? context : context.getApplicationContext();
		// Only the process named exactly after the package counts as main; for package "pkg", a
		// process named "pkg:remote" does not.
		return fcontext.getPackageName().equals(getCurrentProcessName(fcontext));
	}
}
