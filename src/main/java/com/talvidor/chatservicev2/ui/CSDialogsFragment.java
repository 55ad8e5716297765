/*
 * Lists every cached channel as a stacked cell in a scroll view, in the order
 * AZMessageController.loadDialogs gives, pinned rooms first. It listens for dialogsNeedReload and
 * didReceivedNewMessages from creation until destroy. Either notification rebuilds all cells from
 * the dialogs list.
 */
package com.talvidor.chatservicev2.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elex.chatservice.model.ChatChannel;
import com.talvidor.chatservicev2.Controller.AZMessageController;
import com.talvidor.chatservicev2.ui.Cell.CSEditDialogCell;

import org.telegram.messenger.NotificationCenter;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;

/**
 * The dialog list: a cell for each channel, rebuilt when the dialogs reload or a message arrives.
 */
public class CSDialogsFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    private LinearLayout listView;

    public CSDialogsFragment(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        // The dialogs are loaded only here; later notifications just redraw the list, so new
        // channels appear only after loadDialogs runs again.
        AZMessageController.getInstance().loadDialogs();
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.dialogsNeedReload);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.didReceivedNewMessages);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.dialogsNeedReload);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.didReceivedNewMessages);
    }

    @Override
    public View createView(Context context) {
        Theme.createChatResources(context, false);
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(listView);
        fragmentView = scrollView;
        showDialogs();
        return fragmentView;
    }

    private void showDialogs() {
        // Every cell is discarded and recreated, so the work on each notification grows with the
        // number of dialogs.
        listView.removeAllViews();
        for (ChatChannel channel : AZMessageController.getInstance().dialogs) {
            CSEditDialogCell cell = new CSEditDialogCell(listView.getContext());
            cell.setDialog(channel, 0, 0);
            listView.addView(cell);
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // A notification can arrive before createView has built the list; it is ignored then, and
        // createView draws the current dialogs itself.
        if (listView != null)
            showDialogs();
    }
}
