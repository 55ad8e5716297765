/*
 * Opens a room's rename screen from its settings and tests it. The confirm button is enabled only
 * for a non-empty name. Normally, confirming sends the name to the engine and returns to the
 * settings. With standalone_chat_room set, it renames the channel locally and updates the room
 * title instead. Input is held to 20 characters, with a toast when a character is removed.
 */
package com.talvidor.chatservicev2;

import static com.talvidor.chatservicev2.ChatLaunch.channel;
import static com.talvidor.chatservicev2.ChatLaunch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.LanguageManager;
import com.mellaren.of.kings.EmpireActivity;
import com.talvidor.chatservicev2.ui.CSLaunchActivity;
import com.talvidor.chatservicev2.ui.Room.CSChatRoomSettingFragment;

import org.cocos2dx.ext.EngineLog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rename screen, reached from the room's settings. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomRenameTest {
    /**
     * Each test gets a fresh game, room 3/r1 opened on its settings, and a tap on the rename
     * entry.
     */
    private static CSLaunchActivity openRename() {
        EmpireActivity game = ChatLaunch.game();
        channel(3, "r1");
        CSLaunchActivity chat = ChatLaunch.open(game, 3);
        // R here is this package's own class, since the file imports no other R.
        chat.findViewById(R.id.change_name_layout).performClick();
        return chat;
    }

    @Test
    public void confirmSendsTheNameThroughTheGameOrTheStandaloneChat() throws Exception {
        CSLaunchActivity chat = openRename();
        // skip is taken after the screen opens, so only the confirm's call is matched.
        int skip = EngineLog.lines().size();
        // the button follows the name: not for an empty one
        View confirm = chat.findViewById(R.id.btn_change_name);
        assertFalse(confirm.isEnabled());
        ((EditText) chat.findViewById(R.id.name_edit)).setText("New name");
        assertTrue(confirm.isEnabled());
        chat.findViewById(R.id.btn_change_name).performClick();
        // The logged call carries the room id, then the new name.
        assertEquals("native modifyChatRoomName r1 New name", EngineLog.find(skip, "native modifyChatRoomName"));
        // After confirming, the settings fragment is back on top.
        assertTrue(ChatLaunch.top(chat) instanceof CSChatRoomSettingFragment);

        // The flag lives on the shared controller instance; finally resets it even when an
        // assertion fails.
        ChatServiceController.getInstance().standalone_chat_room = true;
        try {
            // The rename screen is opened again from the settings.
            chat.findViewById(R.id.change_name_layout).performClick();
            skip = EngineLog.lines().size();
            ((EditText) chat.findViewById(R.id.name_edit)).setText("Local");
            chat.findViewById(R.id.btn_change_name).performClick();
            idle();
            assertNull(EngineLog.find(skip, "native modifyChatRoomName"));
            // No engine call is made; the new name goes onto ChannelManager's channel and the
            // settings title.
            assertEquals("Local", ChannelManager.getInstance().getChannel(3, "r1").nameText);
            assertEquals("Local", ((TextView) chat.findViewById(R.id.chat_room_name)).getText().toString());
        } finally {
            ChatServiceController.getInstance().standalone_chat_room = false;
        }
    }

    @Test
    public void aCharacterPastTheLimitIsRemovedWithAToast() {
        LanguageManager.texts.put("173493", "At most {0} characters");
        EditText edit = openRename().findViewById(R.id.name_edit);
        // Twenty characters fill the limit exactly.
        edit.setText("abcdefghijklmnopqrst");
        edit.setSelection(20);
        edit.getText().insert(20, "u");
        assertEquals("abcdefghijklmnopqrst", edit.getText().toString());
        // Inserting a 21st character at the end undoes it and shows the toast, with 20 filling
        // {0}.
        assertEquals("At most 20 characters", ShadowToast.getTextOfLatestToast());
        // a name set whole, with the cursor at its start, is cut to the limit
        edit.setText("abcdefghijklmnopqrstuvwxy");
        // Setting 25 characters keeps the first 20 and drops the last five.
        assertEquals("abcdefghijklmnopqrst", edit.getText().toString());
    }
}
