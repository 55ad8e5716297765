/*
 * Sets up payment handling with a fixed list of ten product identifiers and a one-time
 * initialisation guard. Of the Payment overrides, only doInit changes state: it sets
 * m_isInitSuccess so that later calls return early.
 */
package com.mellaren.of;

import com.mellaren.of.util.Purchase;

import java.util.Arrays;
import java.util.List;

import org.dalvaria.IF.Payment;

public class PayGoogle extends Payment {
	static final String SKU_GOLD_1 = "wcdiamond_1";
	static final String SKU_GOLD_2 = "wcdiamond_2";
	static final String SKU_GOLD_3 = "wcdiamond_3";
	static final String SKU_GOLD_4 = "wcdiamond_4";
	static final String SKU_GOLD_5 = "wcdiamond_5";
	static final String SKU_GOLD_6 = "wcdiamond_6";
	static final String SKU_GOLD_8 = "wcdiamond_8";
	static final String SKU_GOLD_9 = "wcdiamond_9";
	static final String SKU_GOLD_10 = "wcdiamond_10";
	static final String SKU_GOLD_1102 = "wcdiamond_1102";

	
	/**
	 * Arrays.asList returns a fixed-size list, so the catalogue can only change by editing this
	 * call.
	 */
	static final List<String> productIDs = Arrays.asList(
    		SKU_GOLD_1, SKU_GOLD_2, SKU_GOLD_3,
    		SKU_GOLD_4, SKU_GOLD_5, SKU_GOLD_6,
    		SKU_GOLD_8, SKU_GOLD_9, SKU_GOLD_10,
    		SKU_GOLD_1102);

	
	// Debug tag, for logging
	static final String Debug_Tag = "WESTPayGoogle";
	static final boolean Debug = false;
	
	public boolean m_isInitSuccess = false;

	@Override
	public void buyGold(String itemId, String gold, final String userId,boolean isConsum) {

	}
	
	@Override
	public void queryPurchaseOrder() {

	}
	
	@Override
	public void doInit() {	

		// Repeated calls return here, so initialisation runs at most once per instance.
		if (m_isInitSuccess) {
			return;
		}
		
		debugLog("Creating IAB helper.");

		m_isInitSuccess = true;

	}

	public void debugLog(String message) {
	}

	@Override
	public void consumeCallback(String sku, int result){
		
	}

	private void sendConsumeGold(Purchase purchase){

	}

	/**
	 * This is bound to native code at run time, and calling it before the library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	public static native void nativeCallPayInfo(String originalJson);


}
