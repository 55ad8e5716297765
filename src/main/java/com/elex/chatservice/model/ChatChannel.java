package com.elex.chatservice.model;

import org.apache.commons.lang.StringUtils;

import java.util.ArrayList;

/**
 * One chat channel: channelType 0 country, 1 alliance, 2 a player, 3 a chat room. settings "1" or
 * "2" pins a room, "0" does not.
 */
public class ChatChannel {
    public String channelID;
    public int channelType;
    public String nameText;
    public String settings = "0";
    public String founderUid;
    public boolean isArena;
    public ArrayList<String> memberUidArray = new ArrayList<>();
    public ArrayList<MsgItem> msgList = new ArrayList<>();

    public String getTitleName() {
        return StringUtils.isNotEmpty(nameText) ? nameText : channelID;
    }
}
