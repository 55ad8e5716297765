package org.telegram.ui.Cells;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elex.chatservice.model.ChatChannel;
import com.talvidor.chatservicev2.Model.CSMessageObject;

/**
 * Stand-in for the Telegram UI's dialog-list cell (the chat's fork, which shows a ChatChannel):
 * the channel's name and the text of its last message.
 */
public class DialogCell extends LinearLayout {
    private final TextView nameTextView;
    private final TextView messageTextView;

    public DialogCell(Context context, boolean selectable) {
        super(context);
        setOrientation(VERTICAL);
        nameTextView = new TextView(context);
        addView(nameTextView);
        messageTextView = new TextView(context);
        addView(messageTextView);
    }

    public void setDialog(ChatChannel channel, int flags, int account) {
        nameTextView.setText(channel.getTitleName());
        messageTextView.setText(channel.msgList.isEmpty() ? "" : new CSMessageObject(channel.msgList.get(channel.msgList.size() - 1), true).messageText);
    }
}
