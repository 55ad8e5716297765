package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * This device's OAID, as the OAID lookup left it in the access headers.
 */
public class SingleOaidCache {
    private static final SingleOaidCache instance = new SingleOaidCache();

    public static SingleOaidCache getInstance() {
        return instance;
    }

    /** Takes the OAID again from the headers once the lookup has finished (from: who says so). */
    public void reset(boolean finished, String from) {
        LogUtil.i("oaid " + (finished ? AccessHttpService.getHeaders().get("oaid") : null) + " (" + from + ")");
    }
}
