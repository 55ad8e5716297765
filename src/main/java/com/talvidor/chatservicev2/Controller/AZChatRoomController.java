package com.talvidor.chatservicev2.Controller;

import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.db.DBManager;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Chat rooms as the game reports them: a room left, and the members of the open room.
 */
public class AZChatRoomController {
    private static final AZChatRoomController instance = new AZChatRoomController();

    public static AZChatRoomController getInstance() {
        return instance;
    }

    /** The player has left the room: it goes from the cache and the database. */
    public void notifyLeaveChatRoom(String channelId) {
        ChatChannel room = ChannelManager.getInstance().getChannel(3, channelId);
        if (room != null)
            ChannelManager.getInstance().removeChannel(room);
        AZServiceInterface.getInstance().updateDialogs();
    }

    /** The open room's members as the game stored them in the database. */
    public void loadChatRoomMembers() {
        ChatChannel room = openRoom();
        if (room == null)
            return;
        for (ChatChannel stored : DBManager.getInstance().getChannels())
            if (stored.channelID.equals(room.channelID))
                room.memberUidArray = stored.memberUidArray;
        AZServiceInterface.getInstance().updateDialogs();
    }

    /** The open room's members (uids) from the game, kept and stored. */
    public void pushChatRoomMembers(JSONArray membersArr) {
        ChatChannel room = openRoom();
        if (room == null)
            return;
        room.memberUidArray = new ArrayList<>();
        for (int i = 0; i < membersArr.length(); i++)
            room.memberUidArray.add(membersArr.optString(i));
        DBManager.getInstance().updateChannel(room);
        AZServiceInterface.getInstance().updateDialogs();
    }

    private static ChatChannel openRoom() {
        return ChannelManager.getInstance().getChannel(3, AZMessageController.getInstance().getCurrentChannelID());
    }
}
