package org.dalvaria.IF;

/**
 * A payment channel of the game (IF.m_payment).
 */
public abstract class Payment {
    public abstract void buyGold(String itemId, String gold, String userId, boolean isConsum);

    public abstract void queryPurchaseOrder();

    public abstract void doInit();

    public abstract void consumeCallback(String sku, int result);
}
