/*
 * Static helpers that move work onto the UI thread of the IF singleton. queryHistoryPurchase
 * forwards to the current payment's queryPurchaseOrder, and payPal schedules alertSelectDialog
 * with its arguments.
 */
package com.mellaren.of.jni;

import android.util.Log;

import org.dalvaria.IF.IF;

public class Jni {
	public static void queryHistoryPurchase() {
		Log.d("West","West queryPurchaseOrder start");
		IF.getInstance().runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				try {
					// When no payment is set, the query is skipped, but the finish message is
					// still logged.
					if(IF.getInstance().m_payment != null){
						IF.getInstance().m_payment.queryPurchaseOrder();
					}
					Log.d("West","West queryPurchaseOrder finish");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void payPal(final String jsonExchangeItem, final String userAccount) {

		Log.d("West","payPal or alipay");
		
		IF activity = IF.getInstance();
		if (activity == null)
		{
			Log.d("West","activity == null");
			return;
		}

		Log.d("West","payClicked.call runOnUiThread");

		// The parameters are final so that this anonymous Runnable can capture them.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Jni.alertSelectDialog(jsonExchangeItem,userAccount);
			}
		});

	}

	private static void alertSelectDialog(String jsonExchangeItem, String userAcc){
	}

	public static void trackEvent(String event,String value){
	}
}
