/*
 * Shows a chat room's settings: a member grid, a pin toggle, a name row that opens
 * CSChatRoomModifyFragment and a leave row that asks for confirmation through AZMenuController.
 * The channel is found as on the rename screen. The screen listens for dialogsNeedReload and
 * clickKickOutAlertView from NotificationCenter between create and destroy. A reload re-derives
 * the title and name and refreshes the grid adapter on the UI thread; a kick-out sends a back
 * press to the current activity. The shared ChatServiceController.isShowProgressBar flag decides
 * when the progress bar shows, and arena rooms hide the pin, rename and leave rows.
 */
package com.talvidor.chatservicev2.ui.Room;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.controller.JniController;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.ConfigManager;
import com.elex.chatservice.model.LanguageManager;
import com.elex.chatservice.model.UserManager;
import com.elex.chatservice.model.db.DBManager;
import com.elex.chatservice.util.ScaleUtil;
import com.elex.chatservice.view.NewGridView;
import com.talvidor.chatservicev2.Adapters.CSMemberGridAdapter;
import com.talvidor.chatservicev2.CSApplication;
import com.talvidor.chatservicev2.Controller.AZMenuController;
import com.talvidor.chatservicev2.Controller.AZMessageController;
import com.talvidor.chatservicev2.Controller.AZServiceInterface;
import com.talvidor.chatservicev2.R;

import org.apache.commons.lang.StringUtils;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.NotificationCenter;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;

import java.util.ArrayList;

public class CSChatRoomSettingFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Public so code outside the fragment can read it; showRoomProgressBar and hideRoomProgressBar
     * switch its visibility.
     */
    public ProgressBar roomProgressBar;
    private TextView top_button_text;
    private RelativeLayout top_button_layout;
    /**
     * Assigned only when the pin row is shown and null otherwise, which is why later uses check it
     * for null.
     */
    public ImageView top_button;
    private CSMemberGridAdapter mAdapter;
    private Context context;
    private TextView name_text;
    private TextView chat_room_name;
    private RelativeLayout change_name_layout;
    private RelativeLayout leave_layout;
    private NewGridView member_grid_view;
    private TextView level_text;
    private TextView tip_text;
    private RelativeLayout fragmentLayout;
    private boolean adjustSizeCompleted = false;
    /**
     * True from the end of createView until onPause; onResume refreshes the grid only while it is
     * false.
     */
    private boolean isCreate = false;

    public CSChatRoomSettingFragment(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        String channelID = arguments.getString("channelID");
        // If neither lookup finds the channel, the title is left unset and every click handler
        // returns early.
        currentChannel = AZMessageController.getInstance().getChatChannel(channelID);
        if (currentChannel == null) {
            currentChannel = ChannelManager.getInstance().getChannel(3, channelID);
        }

        // Each observer added here must be removed in onFragmentDestroy, or NotificationCenter
        // would keep calling this fragment after it is gone.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.dialogsNeedReload);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.clickKickOutAlertView);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.dialogsNeedReload);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.clickKickOutAlertView);
    }

    @Override
    public View createView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (layoutInflater != null) {
            fragmentView = layoutInflater.inflate(R.layout.chat_room_set_fragment, fragmentLayout, true);
        }

        if (fragmentView == null) {
            return fragmentView;
        }
        this.context = context;
        Theme.createChatResources(context, false);
        if (currentChannel != null) {
            String tmpChatRoomName = currentChannel.getTitleName();
            // A known member list replaces the room name in the title with the "170904" text
            // filled with the member count, so 5 members passes "5".
            if (currentChannel.memberUidArray != null && currentChannel.memberUidArray.size() > 0) {
                tmpChatRoomName = LanguageManager.getLangByKey("170904", currentChannel.memberUidArray.size() + "");
            }
            actionBar.setTitle(tmpChatRoomName);
        }
        actionBar.setAllowOverlayTitle(true);
        actionBar.setOccupyStatusBar(false);
        actionBar.setBackButtonImage(R.drawable.but_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        member_grid_view = fragmentView.findViewById(R.id.member_grid_view);
        mAdapter = new CSMemberGridAdapter(this);
        member_grid_view.setAdapter(mAdapter);
        top_button_layout = fragmentView.findViewById(R.id.top_button_layout);
        // The pin row needs the chat_room_stick switch, a resolved channel and a room that is not
        // an arena room.
        if (ChatServiceController.getInstance().chat_room_stick && currentChannel != null && !ChannelManager.getInstance().isArenaChatRoom(currentChannel.channelID)) {
            top_button_layout.setVisibility(View.VISIBLE);
            top_button = fragmentView.findViewById(R.id.top_button);
            // Settings "1" or "2" count as pinned; "0", null or any other value shows the
            // unselected image.
            if (currentChannel != null && currentChannel.settings != null && (currentChannel.settings.equals("1") || currentChannel.settings.equals("2"))) {
                top_button.setImageDrawable(getParentActivity().getResources().getDrawable(R.drawable.btn_selected));
            } else {
                top_button.setImageDrawable(getParentActivity().getResources().getDrawable(R.drawable.btn_unselected));
            }
            top_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentChannel == null) {
                        return;
                    }
                    // Only "0" leads to pinning; "1", "2", null or any other value takes the else
                    // branch and becomes "0".
                    if (currentChannel.settings != null && currentChannel.settings.equals("0")) {
                        ArrayList<ChatChannel> _channelList = ChannelManager.getInstance().getAllChatRoomChannel();
                        boolean hasTop = false;
                        // If any chat room is already pinned, the user is asked to confirm through
                        // AZMenuController, and this handler returns without changing or saving
                        // anything.
                        for (int i = 0; i < _channelList.size(); i++) {
                            ChatChannel _channel = _channelList.get(i);
                            if (_channel.settings != null && (_channel.settings.equals("1") || _channel.settings.equals("2"))) {
                                hasTop = true;
                                break;
                            }
                        }
                        if (hasTop) {
                            String tip = LanguageManager.getLangByKey("170922");
                            AZMenuController.topChatRoomConfirm(CSChatRoomSettingFragment.this, tip);
                            return;
                        }
                        // Marks the room as pinned, records it as the global top room and asks the
                        // game side for the latest message over JNI.
                        currentChannel.settings = "1";
                        ChatServiceController.topChatRoomUid = currentChannel.channelID;
                        JniController.getInstance().excuteJNIVoidMethod("getLatestChatMessage", null);
                    } else {
                        currentChannel.settings = "0";
                        // Clears the global top room only when it points at this room, so another
                        // room's pin is left as it was.
                        if (currentChannel.channelID.equals(ChatServiceController.topChatRoomUid)) {
                            ChatServiceController.topChatRoomUid = "";
                        }
                    }
                    // Saves the new setting first, then refreshes this grid and icon, then the
                    // dialogs list.
                    DBManager.getInstance().updateChannel(currentChannel);
                    refreshData();
                    AZServiceInterface.getInstance().updateDialogs();
                }
            });
            top_button_text = fragmentView.findViewById(R.id.top_button_text);
            top_button_text.setText(LanguageManager.getLangByKey("170924"));
        } else {
            top_button_layout.setVisibility(View.GONE);
        }
        name_text = fragmentView.findViewById(R.id.name_text);
        name_text.setText(LanguageManager.getLangByKey("170909"));
        chat_room_name = fragmentView.findViewById(R.id.chat_room_name);
        if (currentChannel != null) {
            chat_room_name.setText(currentChannel.getTitleName());
        }
        change_name_layout = fragmentView.findViewById(R.id.change_name_layout);
        change_name_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentChannel == null) {
                    return;
                }
                Bundle args = new Bundle();
                args.putString("channelID", currentChannel.channelID);
                // The rename screen gets only the channel ID and looks the channel up again
                // itself.
                presentFragment(new CSChatRoomModifyFragment(args));
            }
        });
        leave_layout = fragmentView.findViewById(R.id.leave_layout);
        leave_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentChannel == null) {
                    return;
                }
                String tip = LanguageManager.getLangByKey("170913");
                String founder = ChannelManager.getInstance().getChatRoomFounderByKey(currentChannel.channelID);
                // The room founder gets the "170918" text put before the usual leave warning. If
                // no founder is found, the comparison is false.
                if (UserManager.getInstance().getCurrentUserId().equals(founder)) {
                    tip = LanguageManager.getLangByKey("170918") + " " + tip;
                }
                AZMenuController.quitChatRoomConfirm(CSChatRoomSettingFragment.this, tip);
            }
        });
        // Scaling runs on the first layout pass, when the grid and rows have been laid out.
        leave_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustHeight();
            }
        });

        if (currentChannel != null && ChannelManager.getInstance().isArenaChatRoom(currentChannel.channelID)) {
            change_name_layout.setVisibility(View.GONE);
            leave_layout.setVisibility(View.GONE);
        }
        level_text = fragmentView.findViewById(com.elex.chatservice.R.id.level_text);
        level_text.setText(LanguageManager.getLangByKey("170910"));
        tip_text = fragmentView.findViewById(com.elex.chatservice.R.id.tip_text);
        tip_text.setVisibility(View.GONE);

        roomProgressBar = fragmentView.findViewById(R.id.cs_room_progress_bar);
        // Starts hidden; onResume shows it again when isShowProgressBar is set.
        hideRoomProgressBar();
        // Marks a freshly built view so the onResume that follows skips a second refresh.
        isCreate = true;
        return fragmentView;
    }

    public void showRoomProgressBar() {
        // No null check, so this needs createView to have assigned the bar.
        roomProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideRoomProgressBar() {
        if (roomProgressBar != null && roomProgressBar.getVisibility() != View.GONE) {
            roomProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * notifyDataChanged posts its own work to the UI thread as well, so the adapter refresh lands
     * one post later.
     */
    public void refreshData() {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                notifyDataChanged();
            }
        });
    }

    public void refreshChatRoomName() {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (currentChannel == null) {
                    return;
                }
                String roomName = currentChannel.getTitleName();
                // Names longer than 15 characters keep their first 15 and gain "...": a
                // 20-character name becomes 18 characters.
                if (StringUtils.isNotEmpty(roomName) && roomName.length() > 15) {
                    roomName = roomName.substring(0, 15) + "...";
                }
                chat_room_name.setText(roomName);
            }
        });
    }

    public void refreshTitle() {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (currentChannel == null) {
                    return;
                }
                // With no known members the title becomes an empty string, unlike createView and
                // didReceivedNotification, which fall back to the room name.
                String tmpChatRoomName = "";
                if (currentChannel != null && currentChannel.memberUidArray != null && currentChannel.memberUidArray.size() > 0) {
                    tmpChatRoomName = LanguageManager.getLangByKey("170904", currentChannel.memberUidArray.size() + "");
                }
                if (StringUtils.isNotEmpty(tmpChatRoomName) && tmpChatRoomName.length() > 15) {
                    tmpChatRoomName = tmpChatRoomName.substring(0, 15) + "...";
                }
                actionBar.setTitle(tmpChatRoomName);
            }
        });
    }

    private void adjustHeight() {
        if (!ConfigManager.getInstance().scaleFontandUI) {
            return;
        }
        if (!adjustSizeCompleted) {
            // Grid columns are 50dp scaled by scaleRatio × correction factor; with ratio 2 and
            // factor 1.0 they become the pixel size of 100dp.
            int layoutWidth = (int) (ScaleUtil.dip2px(context, 50) * (ConfigManager.scaleRatio > 0 ? (ConfigManager.scaleRatio * CSApplication.getScreenCorrectionFactor()) : 1.0f));
            if (member_grid_view != null) {
                member_grid_view.setColumnWidth(layoutWidth);
            }
            ScaleUtil.adjustTextSize(chat_room_name, ConfigManager.scaleRatio > 0 ? ConfigManager.scaleRatio : 1.0f);
            ScaleUtil.adjustTextSize(name_text, ConfigManager.scaleRatio > 0 ? ConfigManager.scaleRatio : 1.0f);
            ScaleUtil.adjustTextSize(top_button_text, ConfigManager.scaleRatio > 0 ? ConfigManager.scaleRatio : 1.0f);
            ScaleUtil.adjustTextSize(tip_text, ConfigManager.scaleRatio > 0 ? ConfigManager.scaleRatio : 1.0f);
            ScaleUtil.adjustTextSize(level_text, ConfigManager.scaleRatio > 0 ? ConfigManager.scaleRatio : 1.0f);
            // Null when the pin row is hidden, so its size is left alone.
            if (top_button != null) {
                // The cast needs the pin button's parent to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) top_button.getLayoutParams();
                params.width = (int) (ScaleUtil.dip2px(context, 60) * (ConfigManager.scaleRatio > 0 ? (ConfigManager.scaleRatio * CSApplication.getScreenCorrectionFactor()) : 1.0f));
                params.height = (int) (ScaleUtil.dip2px(context, 20) * (ConfigManager.scaleRatio > 0 ? (ConfigManager.scaleRatio * CSApplication.getScreenCorrectionFactor()) : 1.0f));
                top_button.setLayoutParams(params);
            }
            adjustSizeCompleted = true;
        }
    }

    @Override
    public void onPause() {
        // Cleared so that returning from the rename or member selector screen refreshes the grid
        // in onResume.
        isCreate = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-shows the bar on each resume while the shared flag is still set.
        if (ChatServiceController.isShowProgressBar) {
            showRoomProgressBar();
        }
        if (!isCreate) {
            notifyDataChanged();
        }
    }

    private void notifyDataChanged() {
        // Does nothing until createView has built the adapter.
        if (mAdapter != null) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // The bar is hidden only once the shared flag is clear, so it stays up while
                    // that work is pending.
                    if (!ChatServiceController.isShowProgressBar) {
                        hideRoomProgressBar();
                    }
                    mAdapter.refreshData();
                    if (top_button != null && currentChannel != null) {
                        // The icon here comes from AZMessageController.isPinned, not from the
                        // settings string check used when the view was built.
                        if (AZMessageController.isPinned(currentChannel)) {
                            top_button.setImageDrawable(CSApplication.applicationContext.getResources().getDrawable(R.drawable.btn_selected));
                        } else {
                            top_button.setImageDrawable(CSApplication.applicationContext.getResources().getDrawable(R.drawable.btn_unselected));
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });

        }
    }

    public void showMemberSelectActivity() {
        // Does nothing without a resolved channel; the selector screen gets only the channel ID.
        if (currentChannel != null) {
            Bundle args = new Bundle();
            args.putString("channelID", currentChannel.channelID);
            presentFragment(new CSMemberSelectorFragment(args));
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.dialogsNeedReload) {
            if (currentChannel != null) {
                // Same title rule as createView: room name by default, member-count text when the
                // member list is non-empty.
                String tmpChatRoomName = currentChannel.getTitleName();
                if (currentChannel.memberUidArray != null && currentChannel.memberUidArray.size() > 0) {
                    tmpChatRoomName = LanguageManager.getLangByKey("170904", currentChannel.memberUidArray.size() + "");
                }
                actionBar.setTitle(tmpChatRoomName);
            }

            refreshChatRoomName();

            refreshData();
        }
        // Checked on its own rather than as an else branch, so each id is matched independently.
        if (id == NotificationCenter.clickKickOutAlertView) {
            Activity activity = ChatServiceController.getCurrentV2Activity();
            if (activity != null) {
                // The close flag is set before the back press, so it is already set when the
                // activity handles that press.
                ChatServiceController.isNeedClose = true;
                ChatServiceController.getCurrentV2Activity().onBackPressed();
            }
        }
    }
}
