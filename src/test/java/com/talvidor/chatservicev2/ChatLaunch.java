package com.talvidor.chatservicev2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elex.chatservice.controller.ServiceInterface;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.MsgItem;
import com.mellaren.of.kings.EmpireActivity;
import com.mellaren.of.kings.GameLaunch;
import com.talvidor.chatservicev2.ui.CSLaunchActivity;

import org.dalvaria.IF.IF;
import org.robolectric.Robolectric;
import org.telegram.ui.ActionBar.BaseFragment;

import java.util.ArrayList;

/** Starts the game, brings its player and channels into the chat through the game's chat calls, and opens the chat screen as the game does. */
public final class ChatLaunch {
    /** The player the game has logged in. */
    public static final String PLAYER = "u1";

    private ChatLaunch() {
    }

    /** The game starts, opens the chat database (IF.initDatabase) and gives the chat its player. */
    public static EmpireActivity game() {
        EmpireActivity game = GameLaunch.start();
        IF.initDatabase(false, false);
        ServiceInterface.setPlayerUid(PLAYER);
        return game;
    }

    /** The game pushes (no) messages for a channel it names (ServiceInterface.notifyMsgAdd); the chat's channel. */
    public static ChatChannel channel(int type, String id) {
        ServiceInterface.notifyMsgAdd(id, type, new MsgItem[0]);
        return ChannelManager.getInstance().getChannel(type, id);
    }

    /** ServiceInterface.showNewActivity from the game, then the activity it started. */
    public static CSLaunchActivity open(EmpireActivity game, int channelType) {
        ServiceInterface.showNewActivity("", channelType, false);
        CSLaunchActivity chat = Robolectric.buildActivity(CSLaunchActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        idle();
        return chat;
    }

    public static BaseFragment top(CSLaunchActivity chat) {
        ArrayList<BaseFragment> stack = chat.getActionBarLayout().fragmentsStack;
        return stack.get(stack.size() - 1);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
