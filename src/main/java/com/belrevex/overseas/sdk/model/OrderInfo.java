package com.belrevex.overseas.sdk.model;

import android.content.Context;

import com.belrevex.overseas.sdk.HLSdk;

/**
 * The order being paid, shared by the pay flow.
 */
public class OrderInfo {
    private static final OrderInfo instance = new OrderInfo();

    private String uid;
    private String channel;
    private String itemId;
    private String itemName;
    private int itemAmount;
    private String extInfo;
    private String serverId;
    private String zoneId;
    private String currencyCode;
    private String payType;
    private String callbackUrl;

    public static OrderInfo getInstance() {
        return instance;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChannel() {
        return channel;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemAmount() {
        return itemAmount;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getServerId() {
        return serverId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getPayType() {
        return payType;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * The sandbox flag that SanboxPwdFragment toggles.
     */
    public String getSanbox() {
        return HLSdk.instance.getGameActivity().getSharedPreferences("sanbox", Context.MODE_PRIVATE).getString("isSanbox", "false");
    }
}
