package com.belrevex.open.fastaccess.channel.callback;

import com.google.gson.Gson;

/**
 * A product the channel sells, with its price in cents and its currency.
 */
public class PayProduct {
    private String itemId;
    private String price;
    private String priceLocal;
    private String priceTag;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceLocal() {
        return priceLocal;
    }

    public void setPriceLocal(String priceLocal) {
        this.priceLocal = priceLocal;
    }

    public void setPriceTag(String priceTag) {
        this.priceTag = priceTag;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
