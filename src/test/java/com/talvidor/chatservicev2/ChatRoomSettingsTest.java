/*
 * Drives the chat room settings screen under Robolectric. ChatLaunch builds the game and rooms of
 * type 3 and opens the chat activity on that type. The tests then click the screen's views and
 * check its labels, member grid, pin image and dialogs, and the channels saved in DBManager.
 * Engine calls are checked through EngineLog, each search starting past a line count taken just
 * before the action so that earlier lines cannot match. The stored helper reads a channel's
 * settings back from the database rather than from the object in memory, so a pin only counts once
 * it has been saved.
 */
package com.talvidor.chatservicev2;

import static com.talvidor.chatservicev2.ChatLaunch.channel;
import static com.talvidor.chatservicev2.ChatLaunch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.controller.ServiceInterface;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.db.DBManager;
import com.mellaren.of.kings.EmpireActivity;
import com.talvidor.chatservicev2.ui.CSLaunchActivity;
import com.talvidor.chatservicev2.ui.Room.CSChatRoomModifyFragment;

import org.cocos2dx.ext.EngineLog;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The chat room's settings screen, opened from the game on that room. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomSettingsTest {
    /** In a fresh game, the game's chat calls bring the rooms, the player and the open room's members in. */
    @Test
    public void roomScreenShowsTheRoomAndLeadsToRenameAndLeave() throws Exception {
        EmpireActivity game = ChatLaunch.game();
        ChatChannel room = channel(3, "r1");
        channel(3, "r2");
        room.settings = "2";
        CSLaunchActivity chat = ChatLaunch.open(game, 3);
        // The screen's top fragment must hold this very room object, because later steps change
        // fields on room in place and expect the screen to act on them.
        assertSame(room, ChatLaunch.top(chat).currentChannel);
        assertEquals("r1", ((TextView) chat.findViewById(R.id.chat_room_name)).getText().toString());
        // The two member uids reach the screen only after the main looper runs, which is why idle
        // comes before the grid's two entries are counted.
        ServiceInterface.pushChatRoomMembers(new JSONArray().put("u1").put("u2"));
        idle();
        assertEquals(2, ((GridView) chat.findViewById(R.id.member_grid_view)).getAdapter().getCount());
        // a room with settings "2" is still pinned after the reload the members brought
        assertEquals(R.drawable.btn_selected, shadowOf(((ImageView) chat.findViewById(R.id.top_button)).getDrawable()).getCreatedFromResId());

        // Rename puts the modify fragment on top, and back returns to the settings screen before
        // the leave steps.
        chat.findViewById(R.id.change_name_layout).performClick();
        assertTrue(ChatLaunch.top(chat) instanceof CSChatRoomModifyFragment);
        chat.onBackPressed();

        chat.findViewById(R.id.leave_layout).performClick();
        // A plain member's leave dialog shows a single message; no button is pressed, so nothing
        // is sent and the room stays open.
        assertEquals("170913", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // the room's founder (the player) is told more
        room.founderUid = ChatLaunch.PLAYER;
        // This count is taken here so that the quit line found below can only come from this
        // second leave.
        int skip = EngineLog.lines().size();
        chat.findViewById(R.id.leave_layout).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("170918 170913", shadowOf(alert).getMessage().toString());
        // Confirming sends quitChatRoom with the room id r1 to the engine once the looper has run,
        // and finishes the chat activity.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("native quitChatRoom r1", EngineLog.find(skip, "native quitChatRoom"));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void pinAsksWhileAnotherRoomIsPinnedThenUnpinsAndPins() throws Exception {
        // r2 starts out pinned, so pinning r1 first raises a dialog, and nothing changes until its
        // positive button is clicked.
        EmpireActivity game = ChatLaunch.game();
        ChatChannel room = channel(3, "r1");
        channel(3, "r2").settings = "2";
        CSLaunchActivity chat = ChatLaunch.open(game, 3);
        View pin = chat.findViewById(R.id.top_button);
        int skip = EngineLog.lines().size();

        pin.performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("170922", shadowOf(alert).getMessage().toString());
        // Settings stays "0" and no latest-message fetch is logged while the dialog is open, so
        // the click alone does not pin.
        assertEquals("0", room.settings);
        assertNull(EngineLog.find(skip, "native getLatestChatMessage"));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // After confirming, r2 is saved as "0" and r1 as "1", and topChatRoomUid names r1.
        assertEquals("0 1", stored("r2") + " " + stored("r1"));
        assertEquals("r1", ChatServiceController.topChatRoomUid);
        assertNotNull(EngineLog.find(skip, "native getLatestChatMessage"));

        // With r1 pinned, a second click unpins it: r1 is stored as "0" and topChatRoomUid is
        // emptied.
        pin.performClick();
        idle();
        assertEquals("0", stored("r1"));
        assertEquals("", ChatServiceController.topChatRoomUid);

        // A fresh count here keeps the fetch from the first pin from matching, so the assertion
        // proves that re-pinning r1 fetches the latest message again.
        skip = EngineLog.lines().size();
        pin.performClick();
        idle();
        assertEquals("1", stored("r1"));
        assertNotNull(EngineLog.find(skip, "native getLatestChatMessage"));
    }

    /**
     * Scans every saved channel for the id and returns its settings, or null when no saved channel
     * has that id.
     */
    private static String stored(String channelID) {
        for (ChatChannel channel : DBManager.getInstance().getChannels())
            if (channel.channelID.equals(channelID))
                return channel.settings;
        return null;
    }
}
