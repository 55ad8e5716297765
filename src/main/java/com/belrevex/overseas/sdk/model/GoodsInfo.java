/*
 * Mutable description of one purchase, which the game fills through setters. OrderInfo.setGoods
 * copies every field into the shared order and adds the role's server and zone.
 */
package com.belrevex.overseas.sdk.model;

/**
 * The item the game asks to buy.
 */
public class GoodsInfo {
    private String itemId;
    private String itemName;
    /**
     * Held as a long here; OrderInfo casts it to int when the order starts, and keeps it as an int
     * from then on.
     */
    private long itemAmount;
    private String currencyCode;
    private String extInfo;
    private String callbackUrl;
    /**
     * OrderInfo copies this pay type as given; the chosen pay channel goes into the order
     * separately.
     */
    private String payType;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public long getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(long itemAmount) {
        this.itemAmount = itemAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
