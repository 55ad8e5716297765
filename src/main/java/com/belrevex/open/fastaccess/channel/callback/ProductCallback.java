/*
 * Answer to FastSdk.getProductInfo: the channel's products or a failure message.
 */
package com.belrevex.open.fastaccess.channel.callback;

import java.util.List;

public interface ProductCallback {
    void onProductInfo(List<PayProduct> products);

    void onFail(String error);
}
