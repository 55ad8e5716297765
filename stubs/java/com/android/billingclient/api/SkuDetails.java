/* Stand-in for Google Play Billing's SkuDetails: called members only. */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String price;

    /**
     * Takes each value directly; Play Billing's public constructor instead parses the store's
     * JSON.
     */
    SkuDetails(String sku, long priceAmountMicros, String priceCurrencyCode, String price) {
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getPrice() {
        return price;
    }
}
