/*
 * Hosts a DialogCell inside the content view from EditDialogCell and forwards channel data to it,
 * allowing horizontal moving only for channel type 2.
 */
package com.talvidor.chatservicev2.ui.Cell;

import android.content.Context;
import android.widget.FrameLayout;

import com.elex.chatservice.model.ChatChannel;

import org.telegram.ui.Cells.DialogCell;
import org.telegram.ui.Cells.EditDialogCell;

public class CSEditDialogCell extends EditDialogCell {
    public CSEditDialogCell(Context context) {
        super(context);

        FrameLayout view = getContentView();
        // Without a content view no inner cell exists, so setDialog does nothing.
        if (view != null) {
            dialogView = new DialogCell(context, false);
            view.addView(dialogView);
        }
    }

    private DialogCell dialogView;

    public void setDialog(ChatChannel channel, int flags, int account) {

        if(dialogView != null && channel != null) {
            dialogView.setDialog(channel, flags, account);
            // Other types pass false, clearing any earlier channel's setting.
            setHorMovingEnabled(channel.channelType == 2);
        }
    }


}
