package com.talvidor.chatservicev2.ui.Room;

import android.os.Bundle;

import org.telegram.ui.ActionBar.BaseFragment;

/**
 * The member picker of a chat room (argument "channelID").
 */
public class CSMemberSelectorFragment extends BaseFragment {
    public CSMemberSelectorFragment(Bundle args) {
        super(args);
    }
}
