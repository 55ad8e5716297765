package com.belrevex.open.fastaccess.channel.msa;

/**
 * Told when the device's OAID lookup has finished.
 */
public interface OaidAccessCallback {
    void onAccessFinish(String info);
}
