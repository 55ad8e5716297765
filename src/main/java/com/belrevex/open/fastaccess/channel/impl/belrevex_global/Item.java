package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import com.belrevex.open.fastaccess.channel.callback.PayProduct;

/**
 * A product of the charge server's list (getItemsList.hl), with the store's price once known.
 */
public class Item extends PayProduct {
}
