package org.telegram.messenger.query;

import org.telegram.tgnet.TLRPC;

import java.util.HashMap;

/**
 * Stand-in for the Telegram UI's sticker store. There is no sticker server here: the sets are the
 * ones put in stickerSets, and the checks have nothing to fetch.
 */
public class StickersQuery {
    public static final HashMap<Long, TLRPC.TL_messages_stickerSet> stickerSets = new HashMap<>();

    public static void checkStickers(int type) {
    }

    public static void checkFeaturedStickers() {
    }

    public static TLRPC.TL_messages_stickerSet getStickerSetById(long id) {
        return stickerSets.get(id);
    }
}
