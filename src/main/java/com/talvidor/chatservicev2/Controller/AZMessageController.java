package com.talvidor.chatservicev2.Controller;

import com.elex.chatservice.controller.JniController;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;

import java.util.ArrayList;

/**
 * The chat screens' messages: the open channel and the dialog list.
 */
public class AZMessageController {
    private static final AZMessageController instance = new AZMessageController();
    /** The channel the chat screen was opened on; "" for none. */
    public String currentChannelID = "";
    public boolean allowBigEmoji;
    public final ArrayList<ChatChannel> dialogs = new ArrayList<>();

    public static AZMessageController getInstance() {
        return instance;
    }

    public String getCurrentChannelID() {
        return currentChannelID;
    }

    /** Every cached channel, pinned rooms first. */
    public void loadDialogs() {
        dialogs.clear();
        for (ChatChannel channel : ChannelManager.getInstance().channels)
            if (isPinned(channel))
                dialogs.add(channel);
        for (ChatChannel channel : ChannelManager.getInstance().channels)
            if (!isPinned(channel))
                dialogs.add(channel);
    }

    /** The cached channel of that id, null when there is none. */
    public ChatChannel getChatChannel(String channelID) {
        for (ChatChannel channel : ChannelManager.getInstance().channels)
            if (channel.channelID.equals(channelID))
                return channel;
        return null;
    }

    /** Asks the game for the latest messages; they come back through ServiceInterface.notifyMsgAdd. */
    public void preloadMoreMsg() {
        JniController.getInstance().excuteJNIVoidMethod("getLatestChatMessage", null);
    }

    public void clearData() {
        dialogs.clear();
    }

    public static boolean isPinned(ChatChannel channel) {
        return "1".equals(channel.settings) || "2".equals(channel.settings);
    }
}
