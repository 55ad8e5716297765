package com.elex.chatservice.controller;

import android.app.Activity;
import android.widget.Toast;

import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.MsgItem;
import com.elex.chatservice.model.UserInfo;
import com.elex.chatservice.model.UserManager;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The chat service's entry for the game: each call goes on to the delegate the chat screens
 * register.
 */
public class ServiceInterface {
    private static ServiceInterfaceDelegate delegate;

    public static void setServiceDelegate(ServiceInterfaceDelegate serviceDelegate) {
        delegate = serviceDelegate;
    }

    /** A toast on the activity's UI thread; nothing without an activity. */
    public static void safeMakeText(final Activity activity, final String text, final int duration) {
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, duration).show();
            }
        });
    }

    /** Opens the chat screen from the game's activity; value is the channel type, -1 for none. */
    public static void showNewActivity(String key, int value, boolean needSwitch) {
        delegate.showNewActivity(ChatServiceController.hostActivity, key, value, needSwitch);
    }

    /** The player the game has logged in. */
    public static void setPlayerUid(String uid) {
        UserManager.getInstance().currentUserId = uid;
    }

    /**
     * The messages join their cached channel before the screens hear of them; a channel the game
     * names for the first time is added, and the dialog list reloads.
     */
    public static void notifyMsgAdd(String channelId, int channelType, MsgItem[] array) {
        ChatChannel channel = ChannelManager.getInstance().getChannel(channelType, channelId);
        boolean isNew = channel == null;
        if (isNew) {
            channel = ChannelManager.getInstance().addChannel(channelType, channelId);
        }
        if (array != null) {
            for (MsgItem item : array) {
                if (item == null)
                    continue;
                item.chatChannel = channel;
                channel.msgList.add(item);
            }
        }
        if (isNew) {
            delegate.updateDialogs();
        }
        delegate.notifyMsgAdd(channelId, channelType, array);
    }

    public static void updateDialogs() {
        delegate.updateDialogs();
    }

    public static void refreshSearchListData(ArrayList<UserInfo> userArr) {
        delegate.refreshSearchListData(userArr);
    }

    public static void postRedPackageStatus(String uid, int type) {
        delegate.postRedPackageStatus(uid, type);
    }

    public static void refreshRedPackageNum() {
        delegate.refreshRedPackageNum();
    }

    public static void loadChatResources() {
        delegate.loadChatResources();
    }

    public static void notifyLeaveChatRoom(String channelId) {
        delegate.notifyLeaveChatRoom(channelId);
    }

    public static void loadChatRoomMembers() {
        delegate.loadChatRoomMembers();
    }

    public static void pushChatRoomMembers(JSONArray membersArr) {
        delegate.pushChatRoomMembers(membersArr);
    }

    public static void loadChatChannel() {
        delegate.loadChatChannel();
    }

    public static void showKickOutAlert(String channelId) {
        delegate.showKickOutAlert(channelId);
    }

    public static void showToastCustom(String icon, String titleText, String contentText, float showTime, float yTop) {
        delegate.showToastCustom(icon, titleText, contentText, showTime, yTop);
    }

    public static void viewNeedRefresh() {
        delegate.viewNeedRefresh();
    }
}
