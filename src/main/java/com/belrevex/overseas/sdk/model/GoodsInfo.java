package com.belrevex.overseas.sdk.model;

/**
 * The item the game asks to buy.
 */
public class GoodsInfo {
    private String itemId;
    private String itemName;
    private long itemAmount;
    private String currencyCode;
    private String extInfo;
    private String callbackUrl;
    private String payType;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemAmount(long itemAmount) {
        this.itemAmount = itemAmount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
