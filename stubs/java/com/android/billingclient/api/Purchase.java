/* Stand-in for Google Play Billing's Purchase: read from the store's purchase data. */
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject data;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
        try {
            data = new JSONObject(originalJson);
        } catch (JSONException e) {
            // Bad JSON throws IllegalArgumentException here; the library's constructor throws
            // JSONException.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Always PURCHASED; the library reads the JSON's state and can give PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getSku() {
        return data.optString("productId");
    }

    public String getDeveloperPayload() {
        return data.optString("developerPayload");
    }

    public String getPurchaseToken() {
        return data.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
