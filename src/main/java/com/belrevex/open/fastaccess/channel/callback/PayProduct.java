package com.belrevex.open.fastaccess.channel.callback;

import com.google.gson.Gson;

/**
 * A product the channel sells, with its price in cents and its currency: the SDK's product.
 */
public class PayProduct extends com.belrevex.overseas.sdk.model.PayProduct {
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
