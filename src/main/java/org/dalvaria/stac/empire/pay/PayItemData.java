/*
 * A plain holder that the purchase flow fills with setters and reads with getters. Server and time
 * have setters only, and price is kept as text that is parsed only when read.
 */
package org.dalvaria.stac.empire.pay;

/**
 * One purchase the engine asks for (GamePublisher.doPay).
 */
public class PayItemData {
    private String itemId;
    private String productId;
    private String uid;
    private int server;
    private int time;
    private String exchangeId;
    /**
     * Kept as the text it was set with.
     */
    private String price;
    private int gold;
    private String description;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setServer(int server) {
        this.server = server;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    /** The game's price, in whole currency units ("4.99"). */
    public float getPrice() {
        // Parsed on every call. For example, "4.99" gives 4.99f, a missing price throws
        // NullPointerException, and non-numeric text throws NumberFormatException.
        return Float.parseFloat(price);
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
