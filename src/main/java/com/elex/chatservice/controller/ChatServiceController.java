package com.elex.chatservice.controller;

import android.app.Activity;

/**
 * The chat service: the game activity that hosts it.
 */
public class ChatServiceController {
    public static Activity hostActivity;
    public static boolean isDummyHost;

    public static void init(Activity activity, boolean isDummyHost) {
        hostActivity = activity;
        ChatServiceController.isDummyHost = isDummyHost;
    }
}
