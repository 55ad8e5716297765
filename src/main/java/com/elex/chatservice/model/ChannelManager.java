package com.elex.chatservice.model;

import com.elex.chatservice.model.db.DBManager;

import java.util.ArrayList;

/**
 * The cached channels, loaded from the chat database the first time they are asked for; a channel
 * the game names for the first time is added and stored.
 */
public class ChannelManager {
    private static ChannelManager instance;
    public final ArrayList<ChatChannel> channels;

    private ChannelManager() {
        channels = DBManager.getInstance().getChannels();
    }

    public static synchronized ChannelManager getInstance() {
        if (instance == null)
            instance = new ChannelManager();
        return instance;
    }

    /** Drops the cache; the next getInstance reloads it from the database. */
    public static synchronized void reset() {
        instance = null;
    }

    /** The first cached channel of that type. */
    public ChatChannel getChannel(int channelType) {
        for (ChatChannel channel : channels)
            if (channel.channelType == channelType)
                return channel;
        return null;
    }

    public ChatChannel getChannel(int channelType, String channelID) {
        for (ChatChannel channel : channels)
            if (channel.channelType == channelType && channel.channelID.equals(channelID))
                return channel;
        return null;
    }

    public ChatChannel addChannel(int channelType, String channelID) {
        ChatChannel channel = new ChatChannel();
        channel.channelType = channelType;
        channel.channelID = channelID;
        channels.add(channel);
        DBManager.getInstance().updateChannel(channel);
        return channel;
    }

    public ArrayList<ChatChannel> getAllChatRoomChannel() {
        ArrayList<ChatChannel> rooms = new ArrayList<>();
        for (ChatChannel channel : channels)
            if (channel.channelType == 3)
                rooms.add(channel);
        return rooms;
    }

    public boolean isArenaChatRoom(String channelID) {
        ChatChannel room = getChannel(3, channelID);
        return room != null && room.isArena;
    }

    public String getChatRoomFounderByKey(String channelID) {
        ChatChannel room = getChannel(3, channelID);
        return room != null ? room.founderUid : null;
    }

    public void removeChannel(ChatChannel channel) {
        channels.remove(channel);
        DBManager.getInstance().deleteChannel(channel.channelID);
    }
}
