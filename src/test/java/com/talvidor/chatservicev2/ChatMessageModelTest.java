/*
 * Builds channels and messages through ServiceInterface and reads back what the chat renders. The
 * dialog list is flattened into the texts of all its TextViews, in view-tree order.
 * CSMessageObject is also built directly to check the text and spans it makes from one message.
 * Strings for system keys are put into LanguageManager.texts first, so each formatted result is
 * known.
 */
package com.talvidor.chatservicev2;

import static com.talvidor.chatservicev2.ChatLaunch.channel;
import static com.talvidor.chatservicev2.ChatLaunch.idle;
import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elex.chatservice.controller.ServiceInterface;
import com.elex.chatservice.model.LanguageManager;
import com.elex.chatservice.model.MsgItem;
import com.mellaren.of.kings.EmpireActivity;
import com.talvidor.chatservicev2.Model.CSMessageObject;
import com.talvidor.chatservicev2.ui.CSLaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The dialog list's cells show each channel the game named and the text CSMessageObject makes of its last message. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageModelTest {
    @Test
    public void dialogListShowsPinnedRoomsFirstAndTheLastMessageText() {
        LanguageManager.texts.put("90001", "{0} joined the alliance");
        EmpireActivity game = ChatLaunch.game();
        channel(1, "a1");
        // r1 gets settings "1"; the expected list below puts r1 before a1 although a1 was named
        // first.
        channel(3, "r1").settings = "1";
        // Channel type -1 opens the screen on the dialog list.
        CSLaunchActivity chat = ChatLaunch.open(game, -1);
        // a photo without text shows with none
        MsgItem photo = new MsgItem();
        // The photo has media but no text, which gives the empty string after r1 in the list.
        photo.media = "{\"photo\":\"p1.jpg\"}";
        photo.isNewMsg = true;
        ServiceInterface.notifyMsgAdd("r1", 3, new MsgItem[]{photo});
        MsgItem msg = new MsgItem();
        msg.post = MsgItem.SYSTEM_BY_KEY;
        // The part before the bar picks the text put under "90001" above, and Ann fills its {0}.
        msg.attachmentId = "90001|Ann";
        msg.isNewMsg = true;
        ServiceInterface.notifyMsgAdd("a1", 1, new MsgItem[]{msg});
        // Idling lets the list update before its views are read.
        idle();
        List<String> texts = new ArrayList<>();
        collect(chat.getActionBarLayout(), texts);
        // Texts come out depth-first; r1's cell, with its empty photo text, comes before a1's
        // cell.
        assertEquals("[, r1, , a1, Ann joined the alliance]", texts.toString());

        // a report without an attachment id shows its own text
        MsgItem report = new MsgItem();
        report.post = MsgItem.BATTLE_REPORT;
        report.msg = "Battle won";
        // With no attachmentId, a battle report's text is its own msg.
        assertEquals("Battle won", new CSMessageObject(report, true).messageOwner.currentText);
    }

    @Test
    public void shareNameIsColouredWhereItStandsInARoomWithoutTheSystemIcon() {
        LanguageManager.texts.put("79010902", "Made {0}");
        EmpireActivity game = ChatLaunch.game();
        channel(3, "r1");
        ChatLaunch.open(game, 3);
        MsgItem msg = new MsgItem();
        msg.post = MsgItem.EQUIP;
        msg.msg = "";
        // The part after the bar, sword, fills {0} in "Made {0}".
        msg.attachmentId = "3|sword";
        // The first layout block's text is cast to Spanned; plain text would throw
        // ClassCastException.
        Spanned text = (Spanned) new CSMessageObject(msg, true).textLayoutBlocks.get(0).textLayout.getText();
        // [0] takes the first colour span; with none the array access throws.
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("sword", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
    }

    /**
     * Walks the tree depth-first and adds a view's own text before its children's texts.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
