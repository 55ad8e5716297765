package com.talvidor.chatservicev2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elex.chatservice.controller.ServiceInterface;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.db.DBManager;
import com.mellaren.of.kings.EmpireActivity;
import com.mellaren.of.kings.GameLaunch;
import com.talvidor.chatservicev2.ui.CSLaunchActivity;

import org.dalvaria.IF.IF;
import org.robolectric.Robolectric;
import org.telegram.ui.ActionBar.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;

/** Starts the game with its chat channels stored, and opens the chat screen as the game does. */
public final class ChatLaunch {
    private ChatLaunch() {
    }

    /** The game starts, opens the chat database (IF.initDatabase) and stores the channels. */
    public static EmpireActivity game(ChatChannel... channels) {
        EmpireActivity game = GameLaunch.start();
        IF.initDatabase(false, false);
        for (ChatChannel channel : channels)
            DBManager.getInstance().updateChannel(channel);
        return game;
    }

    public static ChatChannel channel(int type, String id, String name, String settings, String... members) {
        ChatChannel channel = new ChatChannel();
        channel.channelType = type;
        channel.channelID = id;
        channel.nameText = name;
        channel.settings = settings;
        channel.memberUidArray = new ArrayList<>(Arrays.asList(members));
        return channel;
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
