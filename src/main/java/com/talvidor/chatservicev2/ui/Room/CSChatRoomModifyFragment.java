/*
 * Shows a screen for renaming a chat room and sends the new name out. onFragmentCreate finds the
 * channel from the "channelID" argument, trying AZMessageController first and ChannelManager
 * second. createView then wires an input whose watcher trims text past
 * ChatServiceController.maxRoomNameCharacter and updates the confirm button, and a confirm button
 * that sends the name and closes the screen. The name goes through WebSocketManager when
 * standalone_chat_room is set, and through a JNI call otherwise. Sizes are scaled once, on the
 * first global layout pass, when ConfigManager's scaleFontandUI is on.
 */
package com.talvidor.chatservicev2.ui.Room;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.controller.JniController;
import com.elex.chatservice.controller.ServiceInterface;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ConfigManager;
import com.elex.chatservice.model.LanguageManager;
import com.elex.chatservice.net.WebSocketManager;
import com.elex.chatservice.util.ScaleUtil;
import com.talvidor.chatservicev2.CSApplication;
import com.talvidor.chatservicev2.Controller.AZMessageController;
import com.talvidor.chatservicev2.R;

import org.apache.commons.lang.StringUtils;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;

public class CSChatRoomModifyFragment extends BaseFragment {
    private TextView btn_change_name;
    private EditText name_edit;
    private Context context;
    /**
     * Guards adjustHeight, which the layout listener calls on every pass. Without it, each pass
     * would multiply the input's current text size again: a ratio of 1.5 would turn 20px into
     * 30px, then 45px.
     */
    private boolean adjustSizeCompleted = false;

    public CSChatRoomModifyFragment(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        // If neither lookup finds the channel, currentChannel stays null and the confirm handler
        // returns without sending.
        String channelID = arguments.getString("channelID");
        currentChannel = AZMessageController.getInstance().getChatChannel(channelID);
        if (currentChannel == null) {
            currentChannel = ChannelManager.getInstance().getChannel(3, channelID);
        }
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }

    @Override
    public View createView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (layoutInflater != null) {
            fragmentView = layoutInflater.inflate(R.layout.chat_room_change_name_activity, null, false);
        }
        // Returns before any view is looked up when inflation produced nothing.
        if (fragmentView == null) {
            return fragmentView;
        }
        // Kept for adjustHeight, which needs it for dip-to-pixel conversion.
        this.context=context;
        Theme.createChatResources(context, false);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setOccupyStatusBar(false);
        actionBar.setBackButtonImage(R.drawable.but_back);

        actionBar.setTitle(LanguageManager.getLangByKey("101263"));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 closes the screen; any other id is ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        name_edit = fragmentView.findViewById(R.id.name_edit);
        // Starts empty, so the refreshBtnEnable call after the button is wired leaves confirm
        // disabled.
        name_edit.setText("");
        name_edit.requestFocus();

        name_edit.addTextChangedListener(new TextWatcher() {
            public int selectionStart;
            public int selectionEnd;
            boolean processChange = false;
            private String m_tipText = "";
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Read after the edit, so the cursor normally sits just past the character that
                // was typed.
                selectionStart = name_edit.getSelectionStart();
                selectionEnd = name_edit.getSelectionEnd();
                // Changing the Editable inside afterTextChanged calls this watcher again, so
                // nested calls keep removing characters until the length is within the limit. The
                // toast only shows when the excess is exactly one character.
                if(editable.length()>ChatServiceController.maxRoomNameCharacter){
                    if(StringUtils.isEmpty(m_tipText)
                            &&editable.length()-ChatServiceController.maxRoomNameCharacter==1)
                    {
                        // The message is built with the limit as its argument, and m_tipText is
                        // cleared right after the toast is shown.
                        m_tipText = LanguageManager.getLangByKey("173493",String.valueOf(ChatServiceController.maxRoomNameCharacter));
                        ServiceInterface.safeMakeText(ChatServiceController.getCurrentV2Activity(),m_tipText, Toast.LENGTH_SHORT);
                        m_tipText = "";
                    }
                    // Drop the character before the cursor that pushed the name over the limit; with
                    // nothing before the cursor, the characters past the limit go
                    if (selectionStart > 0) {
                        // Example with a limit of 10: typing an 11th character at the end leaves
                        // selectionStart at 11, so delete(10, 11) removes it.
                        editable.delete(selectionStart - 1, selectionEnd);
                    } else {
                        // Example with a limit of 10, a length of 12 and the cursor at 0:
                        // delete(10, 12) keeps the first ten characters.
                        editable.delete(ChatServiceController.maxRoomNameCharacter, editable.length());
                    }
                    // Re-applies the trimmed text while keeping the selection.
                    name_edit.setTextKeepState(editable);
                }
                // Runs after every change, so the button state always follows the current text.
                refreshBtnEnable();
            }
        });

        btn_change_name = fragmentView.findViewById(R.id.btn_change_name);
        btn_change_name.setText(LanguageManager.getLangByKey("confirm"));
        btn_change_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentChannel == null) {
                    return;
                }
                if (ChatServiceController.getInstance().standalone_chat_room) {
                    // Sends the raw input text as the new name, without trimming spaces.
                    WebSocketManager.getInstance().chatRoomChangeName(currentChannel.channelID, name_edit.getText().toString());
                } else {
                    JniController.getInstance().excuteJNIVoidMethod("modifyChatRoomName", new Object[]{currentChannel.channelID, name_edit.getText().toString()});
                }

                // Closes right after sending, without waiting for any reply.
                finishFragment();
            }
        });
        refreshBtnEnable();

        // The listener is never removed; adjustSizeCompleted turns every pass after the first into
        // a no-op.
        btn_change_name.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustHeight();
            }
        });
        return fragmentView;
    }

    private void refreshBtnEnable(){
        // Enabled only when the text is non-empty and no longer than the limit. With a limit of
        // 10, "" and an 11-character name disable the button, while "abc" enables it.
        if(name_edit.length()<=ChatServiceController.maxRoomNameCharacter
                &&StringUtils.isNotEmpty(name_edit.getText().toString())
        ){
            setSendBtnEnable(btn_change_name,true);
        }else{
            setSendBtnEnable(btn_change_name,false);
        }
    }

    public void setSendBtnEnable(View view,boolean enable){
        view.setEnabled(enable);
    }


    private void adjustHeight() {
        // With scaling off, it returns without setting adjustSizeCompleted, so every layout pass
        // checks again.
        if (!ConfigManager.getInstance().scaleFontandUI) {
            return;
        }
        if (!adjustSizeCompleted) {
            // Height is 40dp times (scaleRatio × screen correction factor) when scaleRatio is
            // positive, and plain 40dp otherwise. With ratio 1.5 and factor 1.0 this gives the
            // pixel size of 60dp, truncated by the int cast.
            int layoutHeight = (int) (ScaleUtil.dip2px(context, 40) * (ConfigManager.scaleRatio > 0 ? (ConfigManager.scaleRatio * CSApplication.getScreenCorrectionFactor()) : 1.0f));
            // Both casts need the button and the input to sit directly inside a RelativeLayout;
            // any other parent would throw ClassCastException.
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)btn_change_name.getLayoutParams();
            params.height=layoutHeight;
            btn_change_name.setLayoutParams(params);

            RelativeLayout.LayoutParams params1=(RelativeLayout.LayoutParams)name_edit.getLayoutParams();
            params1.height=layoutHeight;
            name_edit.setLayoutParams(params1);

            ScaleUtil.adjustTextSize(btn_change_name, ConfigManager.scaleRatio > 0 ? ConfigManager.scaleRatio : 1.0f);
            // Text is scaled by scaleRatio alone, without the correction factor. The size is read
            // and written in pixels, so it is not reinterpreted as sp.
            name_edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (name_edit.getTextSize() * (ConfigManager.scaleRatio > 0 ? ConfigManager.scaleRatio : 1.0f)));
            adjustSizeCompleted = true;
        }
    }
}
