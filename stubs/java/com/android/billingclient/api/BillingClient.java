/*
 * Stand-in for Google Play Billing 2.x's BillingClient and the Play Store behind it. Products are
 * whatever skus the app asks for, priced from the digits in the sku (cents; 99 without digits) in
 * the device's currency. A purchase is not paid: the buyer cancels it on the purchase screen,
 * which answers a second after it opens, unless a test's own call to payNext() pays the next one.
 * A paid item stays owned until it is consumed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final Map<String, Purchase> owned = new ConcurrentHashMap<>();
    private static boolean paysNext;
    private final PurchasesUpdatedListener listener;
    private IInAppBillingService mService;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** The buyer pays the next purchase (a test's own call; the store never pays by itself). */
    public static void payNext() {
        paysNext = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without a listener or enablePendingPurchases(), where the 2.x library's build()
         * throws IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Reports setup before returning, where the library connects to the Play Store and calls back
     * later; a disconnect is never reported here.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        mService = BillingClient::buy;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    private static Bundle buy(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        Bundle answer = new Bundle();
        if (owned.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", BillingResponseCode.ITEM_ALREADY_OWNED);
        } else if (paysNext) {
            paysNext = false;
            try {
                String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", packageName).put("productId", sku)
                        .put("purchaseTime", System.currentTimeMillis()).put("developerPayload", developerPayload).put("purchaseToken", UUID.randomUUID().toString()).toString();
                String signature = signature(json);
                owned.put(sku, new Purchase(json, signature));
                answer.putString("INAPP_PURCHASE_DATA", json);
                answer.putString("INAPP_DATA_SIGNATURE", signature);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return answer;
    }

    /** The store's signature of a purchase's data, which the game's server checks a purchase against. */
    public static String signature(String json) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * No purchase screen opens: buy decides at once, unlike the library, which shows the Play
     * Store's screen.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Bundle answer = mService.getBuyIntentExtraParams(9, activity.getPackageName(), params.skuDetails.getSku(), SkuType.INAPP, null, new Bundle());
        int code = answer.getInt("RESPONSE_CODE");
        if (code == BillingResponseCode.OK) {
            String json = answer.getString("INAPP_PURCHASE_DATA");
            List<Purchase> paid = json == null ? null : Collections.singletonList(new Purchase(json, answer.getString("INAPP_DATA_SIGNATURE")));
            new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onPurchasesUpdated(new BillingResult(paid == null ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK), paid), 1000);
        }
        return new BillingResult(code);
    }

    /**
     * Answers before returning with a price made from each sku, where the library asks the Play
     * Store; sku gold_499 gives 499 cents, 4990000 micros, $4.99 in a US locale.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        Currency currency = Currency.getInstance(Locale.getDefault());
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            String digits = sku.replaceAll("\\D", "");
            long cents = digits.isEmpty() ? 99 : Long.parseLong(digits.substring(Math.max(0, digits.length() - 6)));
            details.add(new SkuDetails(sku, cents * 10000, currency.getCurrencyCode(), currency.getSymbol() + String.format(Locale.US, "%d.%02d", cents / 100, cents % 100)));
        }
        detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean consumed = owned.values().removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        consumeListener.onConsumeResponse(new BillingResult(consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(owned.values()));
    }
}
