/*
 * Mutable holder the game fills before FastSdk.pay. saveCallbackInfo sends itemId, amount and
 * callbackInfo to the charge server, while extendParams carry the channel's own extras.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.HashMap;
import java.util.Map;

/**
 * One payment the game asks the channel for; the amount is in cents.
 */
public class PayParams {
    /**
     * Extras by key; a repeated key replaces the earlier value, and a missing key reads as null.
     */
    private final Map<String, String> extendParams = new HashMap<>();
    private String itemId;
    private String itemName;
    /**
     * Cents, sent as a decimal string: 600 goes out as amount=600 in the order form.
     */
    private int amount;
    private int count;
    private String callbackInfo;

    public void addExtendParam(String key, String value) {
        extendParams.put(key, value);
    }

    public String getExtendParam(String key) {
        return extendParams.get(key);
    }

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

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }
}
