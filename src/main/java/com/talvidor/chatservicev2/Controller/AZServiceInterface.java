/*
 * Adapts chat-service callbacks to a Telegram-style chat UI built on CSLaunchActivity. Most
 * callbacks hop onto the UI thread with AndroidUtilities.runOnUIThread and post a
 * NotificationCenter event, so listening screens reload or refresh. Chat-room calls are forwarded
 * unchanged to AZChatRoomController, and showNewActivity opens CSLaunchActivity with channel
 * extras. The single instance is created lazily by getInstance, which is also the only place it is
 * registered with ServiceInterface as the delegate, so callbacks reach it only after getInstance
 * has been called once.
 */
package com.talvidor.chatservicev2.Controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elex.chatservice.R;
import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.controller.ServiceInterface;
import com.elex.chatservice.controller.ServiceInterfaceDelegate;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.ConfigManager;
import com.elex.chatservice.model.LanguageManager;
import com.elex.chatservice.model.MsgItem;
import com.elex.chatservice.model.UserInfo;
import com.elex.chatservice.model.UserManager;
import com.elex.chatservice.util.HtmlTextUtil;
import com.elex.chatservice.util.ResUtil;
import com.elex.chatservice.view.CommonPopupWindow;
import com.elex.chatservice.view.ICocos2dxScreenLockListener;
import com.talvidor.chatservicev2.CSApplication;
import com.talvidor.chatservicev2.ui.CSDialogsFragment;
import com.talvidor.chatservicev2.ui.CSLaunchActivity;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.query.StickersQuery;
import org.telegram.ui.ActionBar.ActionBarLayout;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.DrawerLayoutContainer;
import org.telegram.ui.ActionBar.Theme;

public class AZServiceInterface implements ServiceInterfaceDelegate {

    /**
     * Volatile so the unlocked first read in getInstance sees a fully constructed object published
     * by another thread.
     */
    private static volatile AZServiceInterface Instance = null;

    /**
     * A value of -1 skips all channel lookup, so the activity starts with no channel extras; key
     * and needSwitch are not read here.
     */
    @Override
    public void showNewActivity(Activity activity, String key, int value, boolean needSwitch) {
        Intent intent = new Intent(activity, CSLaunchActivity.class);
        if (value != -1) {
            String channelId = AZMessageController.getInstance().getCurrentChannelID();
            int channelType = ChatServiceController.getCurrentChannelType();
            // If the requested type is the one already open and the controller holds a non-empty
            // channel ID, that open channel is passed on rather than looked up again.
            if (channelType == value && !channelId.isEmpty()) {
                //当前已经打开该频道,不关闭界面
                intent.putExtra("channelType", channelType);
                intent.putExtra("channelID", channelId);
            } else {
                //本地缓存的数据中有该channel,则使用该频道显示
                ChatChannel chatChannel = ChannelManager.getInstance().getChannel(value);
                // When no cached channel exists for the type, no extras are added and the activity
                // starts without a channel.
                if (chatChannel != null) {
                    // For type 2 only, an empty or null display name is filled from the current
                    // mail's opponentName, and a dialogs reload is queued so the list shows that
                    // name.
                    if (value == 2) {
                        if (chatChannel.nameText == null || chatChannel.nameText.isEmpty()) {
                            chatChannel.nameText = UserManager.getInstance().getCurrentMail().opponentName;
                        }
                        updateDialogs();
                    }
                    intent.putExtra("channelType", value);
                    intent.putExtra("channelID", chatChannel.channelID);
                }
            }
        }
        // Kept in a static field of CSLaunchActivity, so it stays set until another launch
        // replaces it.
        if (activity instanceof ICocos2dxScreenLockListener) {
            CSLaunchActivity.previousActivity = (ICocos2dxScreenLockListener) activity;
        }
        FileLog.d("Start New Chat Activity");
        activity.startActivity(intent);
    }

    /**
     * Only isNewMsg affects the outcome; false posts messagesDidLoaded, true posts
     * didReceivedNewMessages.
     */
    private void notifyMsgChange(final String channelId, final int channelType, final boolean isNewMsg) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!isNewMsg) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.messagesDidLoaded);
                } else {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.didReceivedNewMessages);
                }
            }
        });
    }

    @Override
    public void notifyMsgAdd(String channelId, int channelType, MsgItem[] array) {
        // Only the first item's flag decides. A null array, an empty array or a null first item
        // counts as not new, so messagesDidLoaded is posted. For example, an array of one new and
        // one old message posts didReceivedNewMessages.
        boolean isNewMsg = (array != null && array.length > 0 && array[0] != null) ? array[0].isNewMsg : false;
        notifyMsgChange(channelId, channelType, isNewMsg);
    }

    @Override
    public void updateDialogs() {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Loading runs before the notification on the same UI-thread pass, so
                // dialogsNeedReload listeners read the freshly loaded list.
                AZMessageController.getInstance().loadDialogs();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.dialogsNeedReload);
            }
        });
    }

    @Override
    public void refreshSearchListData(final ArrayList<UserInfo> userArr) {
        // A null list posts nothing, while an empty list is still posted so listeners can show no
        // results.
        if (userArr == null) {
            return;
        }
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatSearchResultsLoading, userArr);
            }
        });
    }

    @Override
    public void postRedPackageStatus(final String uid, final int type) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateRedPacketStatus, uid, type);
            }
        });
    }

    @Override
    public void refreshRedPackageNum() {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateRedPacketNum);
            }
        });
    }

    @Override
    public void loadChatResources() {
        // Sticker checks and chat theme resources are set up first; the personal-chat preload runs
        // before clearData, so that call order is kept.
        StickersQuery.checkStickers(0);
        StickersQuery.checkFeaturedStickers();
        Theme.createChatResources(null, true);
        if (ChatServiceController.chat_v2_personal) {
            AZMessageController.getInstance().preloadMoreMsg();
        }
        AZMessageController.getInstance().clearData();
    }

    @Override
    public void notifyLeaveChatRoom(final String channelId) {
        AZChatRoomController.getInstance().notifyLeaveChatRoom(channelId);
    }

    @Override
    public void loadChatRoomMembers() {
        AZChatRoomController.getInstance().loadChatRoomMembers();
    }

    @Override
    public void pushChatRoomMembers(JSONArray membersArr) {
        AZChatRoomController.getInstance().pushChatRoomMembers(membersArr);
    }

    @Override
    public void loadChatChannel() {
    }

    @Override
    public void showKickOutAlert( final String channelId) {
        // The alert appears only when the current V2 activity is a CSLaunchActivity whose top
        // fragment is not the dialogs list, has a current channel, and that channel's ID equals
        // channelId; each failed check returns silently.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity= ChatServiceController.getCurrentV2Activity();
                if(activity==null || !(activity instanceof CSLaunchActivity)){
                    return;
                }
                CSLaunchActivity tCSLaunchActivity= (CSLaunchActivity) activity;
                ActionBarLayout tActionBarLayout=tCSLaunchActivity.getActionBarLayout();
                // Guards the top-of-stack lookup below, which would index -1 on an empty stack.
                if (tActionBarLayout.fragmentsStack.size() <= 0) {
                    return;
                }
                BaseFragment fragment = tActionBarLayout.fragmentsStack.get(tActionBarLayout.fragmentsStack.size() - 1);
                if(fragment==null){
                    return;
                }
                if(fragment instanceof CSDialogsFragment){
                    return;
                }
                if(fragment.currentChannel==null){
                    return;
                }
                if(StringUtils.isEmpty(channelId)){
                    return;
                }
                if(!channelId.equals(fragment.currentChannel.channelID) ){
                    return;
                }

                AZMenuController.showKickOutConfirm(LanguageManager.getLangByKey("173492"));
            }
        });
    }


    @Override
    public void showToastCustom(final String icon, final String titleText, final String contentText, final float showTime, final float yTop) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Returns without a toast when no CSLaunchActivity is current, since the popup
                // needs its drawer container as anchor.
                Activity activity = ChatServiceController.getCurrentV2Activity();
                if (activity == null || !(activity instanceof CSLaunchActivity)) {
                    return;
                }

                CSLaunchActivity tCSLaunchActivity = (CSLaunchActivity) activity;
                DrawerLayoutContainer tdrawerLayoutContainer = tCSLaunchActivity.drawerLayoutContainer;
                WindowManager tWindowManager = tCSLaunchActivity.getWindowManager();

                int[] screenSize = {tWindowManager.getDefaultDisplay().getWidth(), tWindowManager.getDefaultDisplay().getHeight()};

                // The toast spans the screen width.
                CommonPopupWindow popup = new CommonPopupWindow(tCSLaunchActivity, R.layout.toast_layout_multi_style, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT) {
                    private View view;
                    private ImageView image;
                    private TextView textTitleView;
                    private TextView textView;

                    @Override
                    protected void initView() {
                        view = getContentView();
                        image = view.findViewById(R.id.toastTitleIcon);
                        // The icon is looked up by name among drawable resources; 0 means no such
                        // drawable, so the image view is hidden instead of left empty.
                        int iconId = ResUtil.getId(CSApplication.applicationContext, "drawable", icon);
                        if (iconId != 0) {
                            image.setBackgroundResource(iconId);
                        } else {
                            image.setVisibility(View.GONE);
                        }
                        textTitleView = view.findViewById(R.id.toasttitleText);
                        textTitleView.setTextColor(Theme.getColor("chat_serviceText"));
                        // The title is held to one line and the content to two lines, ending in an
                        // ellipsis.
                        textTitleView.setMaxLines(1);
                        textTitleView.setText(titleText);

                        textView = view.findViewById(R.id.toastContentText);
                        textView.setTextColor(Theme.getColor("chat_serviceText"));
                        textView.setMaxLines(2);
                        textView.setEllipsize(TextUtils.TruncateAt.END);

                        // Seconds are converted to milliseconds and truncated, for example 2.5
                        // becomes 2500 and 0.0015 becomes 1.
                        setDuration((int) (showTime * 1000));
                        setOutsideTouchable(false);
                        // The content is parsed as HTML-styled text into the view rather than set
                        // as plain text.
                        HtmlTextUtil.parseContent(textView, contentText);
                    }

                    @Override
                    protected void initEvent() {

                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the content text sends the host action and then closes
                                // the toast.
                                ChatServiceController.doHostAction("viewClashEventView", "", "", "", true);
                                getPopupWindow().dismiss();
                            }
                        });
                    }
                };
                popup.getPopupWindow().setAnimationStyle(R.style.animTranslate);

                double ratio = 1.0;
                // A positive scaleRatio is multiplied by the screen correction factor; zero or
                // negative leaves the ratio at 1.0 so offsets are used unscaled.
                if (ConfigManager.scaleRatio > 0) {
                    ratio = ConfigManager.scaleRatio * CSApplication.getScreenCorrectionFactor();
                }

                // a zero offset falls back to the default top offset of 120
                int showy;
                // Only an exact 0.0 selects the default. For example, with scaleRatio 1.5 and
                // correction factor 1.0, yTop 0 gives showy 180 and yTop 80 gives 120, both
                // truncated to int.
                if (yTop == 0.0f) {
                    showy = (int) (120 * ratio);
                } else {
                    showy = (int) (yTop * ratio);
                }
                // Anchored at the top of the drawer container, flush left, so the full-width toast
                // slides in from the top using the animTranslate style.
                popup.showAtLocation(tdrawerLayoutContainer, Gravity.TOP, 0, showy);
            }
        });
    }

    @Override
    public void viewNeedRefresh() {
        // Posted on the UI thread, so listeners redraw views safely.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.viewNeedRefresh);
            }
        });
    }

    /**
     * Double-checked locking: the second read inside the lock stops two threads from both creating
     * an instance. Registration with ServiceInterface sits inside the same block, so it happens
     * exactly once.
     */
    public static AZServiceInterface getInstance() {
        AZServiceInterface localInstance =  Instance;
            if(localInstance == null) {
            synchronized(AZServiceInterface.class){
                localInstance = Instance;
                if(localInstance == null) {
                    Instance = localInstance = new AZServiceInterface();
                    ServiceInterface.setServiceDelegate(Instance);
                }
            }
        }
        return localInstance;
    }

    public void init(){

    }
}
