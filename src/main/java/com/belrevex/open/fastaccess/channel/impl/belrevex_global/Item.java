package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import com.google.gson.Gson;

/**
 * A product of the charge server's list (getItemsList.hl), with the store's price once known.
 */
public class Item {
    private String itemId;
    private String price;
    private String priceLocal;
    private String priceTag;

    public String getItemId() {
        return itemId;
    }

    public void setPrice(String price) {
        this.price = price;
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
