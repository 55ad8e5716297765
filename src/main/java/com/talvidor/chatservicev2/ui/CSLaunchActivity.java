/*
 * Sets up the chat screen. On create it records itself, the channel type and the channel ID in
 * shared controller state, puts an action-bar layout inside a drawer container, and presents the
 * first fragment. Back presses either finish the activity or go to the layout. On destroy it
 * destroys each stacked fragment, and it clears the shared state only if it is still the
 * registered activity.
 */
package com.talvidor.chatservicev2.ui;

import android.app.Activity;
import android.os.Bundle;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.view.ICocos2dxScreenLockListener;
import com.talvidor.chatservicev2.Controller.AZMessageController;
import com.talvidor.chatservicev2.ui.Room.CSChatRoomSettingFragment;

import org.telegram.ui.ActionBar.ActionBarLayout;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.DrawerLayoutContainer;

/**
 * The chat screen: a stack of chat fragments. Opened on a chat room (extras channelType 3 and
 * channelID) it shows the room's screen, otherwise the dialog list.
 */
public class CSLaunchActivity extends Activity {
    public static ICocos2dxScreenLockListener previousActivity;
    public DrawerLayoutContainer drawerLayoutContainer;
    private ActionBarLayout actionBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatServiceController.currentV2Activity = this;
        // -1 when the extra is absent; onDestroy resets it to the same value.
        ChatServiceController.currentChannelType = getIntent().getIntExtra("channelType", -1);
        String channelID = getIntent().getStringExtra("channelID");
        // A missing extra is stored as an empty string, so readers of currentChannelID never get
        // null from here.
        AZMessageController.getInstance().currentChannelID = channelID != null ? channelID : "";

        drawerLayoutContainer = new DrawerLayoutContainer(this);
        actionBarLayout = new ActionBarLayout(this);
        drawerLayoutContainer.addView(actionBarLayout);
        setContentView(drawerLayoutContainer);

        Bundle args = new Bundle();
        // Unlike the stored copy, this passes the raw extra, which may be null.
        args.putString("channelID", channelID);
        // For example, channelType 3 opens CSChatRoomSettingFragment, while -1 or any other value
        // opens CSDialogsFragment.
        actionBarLayout.presentFragment(ChatServiceController.currentChannelType == 3 ? new CSChatRoomSettingFragment(args) : new CSDialogsFragment(args));
    }

    public ActionBarLayout getActionBarLayout() {
        return actionBarLayout;
    }

    /** After a kick-out (isNeedClose) the whole screen closes, otherwise the top fragment. */
    @Override
    public void onBackPressed() {
        if (ChatServiceController.isNeedClose) {
            // The flag is reset before finishing, so a later chat screen handles back through its
            // fragment stack again.
            ChatServiceController.isNeedClose = false;
            finish();
        } else {
            actionBarLayout.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Each stacked fragment gets its destroy callback before the shared state is cleared.
        for (BaseFragment fragment : actionBarLayout.fragmentsStack)
            fragment.onFragmentDestroy();
        // If another instance has since registered itself, its values are left as they are.
        if (ChatServiceController.currentV2Activity == this) {
            ChatServiceController.currentV2Activity = null;
            ChatServiceController.currentChannelType = -1;
            AZMessageController.getInstance().currentChannelID = "";
        }
        super.onDestroy();
    }
}
