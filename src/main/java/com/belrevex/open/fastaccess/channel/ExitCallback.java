package com.belrevex.open.fastaccess.channel;

public interface ExitCallback {
    /** The channel has ended the game. */
    void onExitSuccess(String result);

    /** The channel leaves the exit to the game's own screen. */
    void onCustomExit(String result);
}
