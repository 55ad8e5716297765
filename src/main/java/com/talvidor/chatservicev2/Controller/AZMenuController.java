/*
 * Shows the chat screens' confirm dialogs and runs an action only when the positive button is
 * pressed. Each public method passes its text and a Runnable to confirm, which builds an
 * AlertDialog with the translated "confirm" label. When the dialog is cancelable, it also adds a
 * Cancel button that only closes it. The kick-out dialog is not cancelable, so the player has to
 * confirm it; the pin and quit dialogs can be dismissed.
 */
package com.talvidor.chatservicev2.Controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.controller.JniController;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.LanguageManager;
import com.elex.chatservice.model.db.DBManager;
import com.talvidor.chatservicev2.ui.Room.CSChatRoomSettingFragment;

import org.telegram.messenger.NotificationCenter;

/**
 * The chat screens' confirm dialogs.
 */
public class AZMenuController {
    /** The player was put out of the open room; confirming posts clickKickOutAlertView. */
    public static void showKickOutConfirm(String text) {
        confirm(ChatServiceController.getCurrentV2Activity(), text, false, new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.clickKickOutAlertView);
            }
        });
    }

    /** Another room is pinned; confirming unpins it and pins the fragment's room. */
    public static void topChatRoomConfirm(final CSChatRoomSettingFragment fragment, String text) {
        confirm(fragment.getParentActivity(), text, true, new Runnable() {
            @Override
            public void run() {
                // Every pinned chat room other than the fragment's own is set to "0" and stored
                // before the fragment's pin button is clicked, so at most one room is left pinned
                // by the time that click runs.
                for (ChatChannel room : ChannelManager.getInstance().getAllChatRoomChannel()) {
                    if (room != fragment.currentChannel && AZMessageController.isPinned(room)) {
                        room.settings = "0";
                        DBManager.getInstance().updateChannel(room);
                    }
                }
                fragment.top_button.performClick();
            }
        });
    }

    /** Confirming asks the game to take the player out of the room and closes the settings. */
    public static void quitChatRoomConfirm(final CSChatRoomSettingFragment fragment, String text) {
        confirm(fragment.getParentActivity(), text, true, new Runnable() {
            @Override
            public void run() {
                JniController.getInstance().excuteJNIVoidMethod("quitChatRoom", new Object[]{fragment.currentChannel.channelID});
                fragment.finishFragment();
            }
        });
    }

    private static void confirm(Activity activity, String text, boolean cancelable, final Runnable onConfirm) {
        // setCancelable(false) also blocks the back key and touches outside the dialog, so only
        // the positive button closes the kick-out dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(text).setCancelable(cancelable)
                .setPositiveButton(LanguageManager.getLangByKey("confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm.run();
                    }
                });
        if (cancelable)
            builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
}
