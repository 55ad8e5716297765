package com.elex.chatservice.net;

import com.elex.chatservice.controller.ServiceInterface;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.db.DBManager;

/**
 * Stand-in for the chat server's WebSocket connection (the standalone chat's room requests). There
 * is no chat server here: a request changes the local room and the screens reload.
 */
public class WebSocketManager {
    private static final WebSocketManager instance = new WebSocketManager();

    public static WebSocketManager getInstance() {
        return instance;
    }

    public void chatRoomChangeName(String channelID, String name) {
        ChatChannel room = ChannelManager.getInstance().getChannel(3, channelID);
        if (room == null)
            return;
        room.nameText = name;
        DBManager.getInstance().updateChannel(room);
        ServiceInterface.updateDialogs();
    }
}
