/*
 * Forwards each broadcast it receives to a new MyAnalyticsReceiver after logging a line; any
 * exception that receiver throws is caught and dropped, so onReceive never fails.
 */
package com.mellaren.of.kings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.apps.analytics.MyAnalyticsReceiver;

public class AZInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("debug", "com.android.vending.INSTALL_REFERRER receiver");
		try{
			MyAnalyticsReceiver mar = new MyAnalyticsReceiver();
			mar.onReceive(context, intent);
		}catch (Exception e) {
		}
	}

}
