/*
 * One process-wide order that the pay flow fills and reads. setGoods copies the game's GoodsInfo,
 * the chosen pay channel and the role's server and zone from HLSdk. Later steps may overwrite the
 * amount, the currency and the uid. Because the same instance is reused, each setGoods replaces
 * the previous order's goods fields but leaves uid as it was.
 */
package com.belrevex.overseas.sdk.model;

import android.content.Context;

import com.belrevex.overseas.sdk.HLSdk;

/**
 * The order being paid, shared by the pay flow.
 */
public class OrderInfo {
    /**
     * Created eagerly and final, so getInstance never returns null and every caller shares this
     * one order.
     */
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

    /**
     * Starts the order for the goods the game buys, through the pay channel, on the role's zone
     * and server.
     */
    public void setGoods(GoodsInfo goods, String channel) {
        this.channel = channel;
        itemId = goods.getItemId();
        itemName = goods.getItemName();
        // Narrowed from GoodsInfo's long to the int that this class's getter and setter use.
        itemAmount = (int) goods.getItemAmount();
        currencyCode = goods.getCurrencyCode();
        extInfo = goods.getExtInfo();
        callbackUrl = goods.getCallbackUrl();
        payType = goods.getPayType();
        // The server and zone are read from HLSdk at this moment, so a role switch after setGoods
        // does not change this order.
        serverId = HLSdk.getServerId();
        zoneId = HLSdk.getZoneId();
    }

    public void setItemAmount(int itemAmount) {
        this.itemAmount = itemAmount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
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
        // Reads the preferences freshly on each call and returns the string stored under isSanbox,
        // or "false" when nothing is stored. Callers get a string, not a boolean.
        return HLSdk.instance.getGameActivity().getSharedPreferences("sanbox", Context.MODE_PRIVATE).getString("isSanbox", "false");
    }
}
