/*
 * Declares the calls that hand chat events on to the chat screens; every method returns void, so
 * an implementation answers only through its own effects, and the interface sets no order for the
 * calls.
 */
package com.elex.chatservice.controller;

import android.app.Activity;

import com.elex.chatservice.model.MsgItem;
import com.elex.chatservice.model.UserInfo;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The chat screens, as the chat service hands the game's calls on to them.
 */
public interface ServiceInterfaceDelegate {
    void showNewActivity(Activity activity, String key, int value, boolean needSwitch);

    /**
     * array holds the new messages for the channel named by channelId and channelType;
     * AZMessageController.preloadMoreMsg expects the game's latest messages to come back here.
     */
    void notifyMsgAdd(String channelId, int channelType, MsgItem[] array);

    void updateDialogs();

    void refreshSearchListData(ArrayList<UserInfo> userArr);

    void postRedPackageStatus(String uid, int type);

    void refreshRedPackageNum();

    void loadChatResources();

    void notifyLeaveChatRoom(String channelId);

    void loadChatRoomMembers();

    void pushChatRoomMembers(JSONArray membersArr);

    void loadChatChannel();

    void showKickOutAlert(String channelId);

    void showToastCustom(String icon, String titleText, String contentText, float showTime, float yTop);

    void viewNeedRefresh();
}
