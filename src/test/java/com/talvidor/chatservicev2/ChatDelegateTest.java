/*
 * Starts the game through ChatLaunch and calls ServiceInterface as the game would, then checks the
 * effect on the chat screens. Those effects are the started intent, the top fragment, alert
 * dialogs and a custom toast popup. The first test ties a kick-out alert to the room that is open;
 * the second checks a toast's text and what its tap sends to the engine.
 */
package com.talvidor.chatservicev2;

import static com.talvidor.chatservicev2.ChatLaunch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elex.chatservice.R;
import com.elex.chatservice.controller.ServiceInterface;
import com.mellaren.of.kings.EmpireActivity;
import com.talvidor.chatservicev2.ui.CSLaunchActivity;
import com.talvidor.chatservicev2.ui.Room.CSChatRoomSettingFragment;

import org.cocos2dx.ext.EngineLog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game's calls reach the chat screens through the delegate the chat registers at start. */
@RunWith(RobolectricTestRunner.class)
public class ChatDelegateTest {
    @Test
    public void gameOpensTheRoomScreenAndAKickOutFromThatRoomClosesIt() {
        EmpireActivity game = ChatLaunch.game();
        // Room 3/r1 is registered in ChannelManager before the screen opens, so the started intent
        // can carry its id.
        ChatLaunch.channel(3, "r1");
        ServiceInterface.showNewActivity("", 3, false);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(CSLaunchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("channelType", -1));
        assertEquals("r1", intent.getStringExtra("channelID"));

        // The intent that shadowOf(game) recorded feeds a new activity; setup runs it through
        // create, start and resume.
        CSLaunchActivity chat = Robolectric.buildActivity(CSLaunchActivity.class, intent).setup().get();
        // For channel type 3 the settings fragment of the room ends up on top.
        assertTrue(ChatLaunch.top(chat) instanceof CSChatRoomSettingFragment);

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ServiceInterface.showKickOutAlert("r2");
        idle();
        // r2 is not the open room, so no dialog replaces the one seen before.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        ServiceInterface.showKickOutAlert("r1");
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("173492", shadowOf(alert).getMessage().toString());
        // Confirming the alert for the open room, then idling, finishes the chat activity.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void customToastShowsOnTheChatScreenAndItsTapAsksTheGame() throws Exception {
        CSLaunchActivity chat = ChatLaunch.open(ChatLaunch.game(), -1);
        int skip = EngineLog.lines().size();
        // The HTML tags in the content are rendered, so the text view holds "Battle now" without
        // them.
        ServiceInterface.showToastCustom("icon", "Title", "<b>Battle</b> now", 2.5f, 0f);
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("Title", ((TextView) popup.getContentView().findViewById(R.id.toasttitleText)).getText().toString());
        TextView content = popup.getContentView().findViewById(R.id.toastContentText);
        assertEquals("Battle now", content.getText().toString());

        // The tap closes the popup and logs doHostAction; the expected line keeps its run of
        // spaces exactly as logged.
        content.performClick();
        assertFalse(popup.isShowing());
        assertEquals("native doHostAction viewClashEventView    true", EngineLog.find(skip, "native doHostAction"));
        // The chat's own screen is still shown after the popup closes.
        assertTrue(chat.getActionBarLayout().isShown());
    }
}
