package com.elex.chatservice.controller;

import android.app.Activity;

/**
 * The chat service: the game activity that hosts it, the chat screen that is open and the chat's
 * settings.
 */
public class ChatServiceController {
    public static Activity hostActivity;
    public static boolean isDummyHost;

    /** The open chat screen (CSLaunchActivity) and the type of the channel it was opened on, -1 for none. */
    public static Activity currentV2Activity;
    public static int currentChannelType = -1;

    public static boolean chat_v2_personal;
    public static int maxRoomNameCharacter = 20;
    public static String topChatRoomUid = "";
    public static boolean isShowProgressBar;
    public static boolean isNeedClose;

    private static final ChatServiceController instance = new ChatServiceController();
    public boolean standalone_chat_room;
    public boolean chat_room_stick = true;

    public static void init(Activity activity, boolean isDummyHost) {
        hostActivity = activity;
        ChatServiceController.isDummyHost = isDummyHost;
    }

    public static ChatServiceController getInstance() {
        return instance;
    }

    public static int getCurrentChannelType() {
        return currentChannelType;
    }

    public static Activity getCurrentV2Activity() {
        return currentV2Activity;
    }

    /** Asks the game to do an action of its own, such as opening one of its views. */
    public static void doHostAction(String action, String uid, String name, String attachmentId, boolean returnToChat) {
        JniController.getInstance().excuteJNIVoidMethod("doHostAction", new Object[]{action, uid, name, attachmentId, returnToChat});
    }
}
