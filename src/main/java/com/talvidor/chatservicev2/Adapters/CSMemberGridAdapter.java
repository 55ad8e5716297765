/*
 * Shows a chat room's member uids in a grid, one plain TextView per uid. It copies the fragment's
 * currentChannel.memberUidArray into its own list, so later changes to the channel show only after
 * refreshData followed by notifyDataSetChanged.
 */
package com.talvidor.chatservicev2.Adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvidor.chatservicev2.ui.Room.CSChatRoomSettingFragment;

import java.util.ArrayList;

/**
 * The member grid of a chat room's settings: one cell per member uid.
 */
public class CSMemberGridAdapter extends BaseAdapter {
    private final CSChatRoomSettingFragment fragment;
    private final ArrayList<String> members = new ArrayList<>();

    public CSMemberGridAdapter(CSChatRoomSettingFragment fragment) {
        this.fragment = fragment;
        refreshData();
    }

    public void refreshData() {
        members.clear();
        // With no current channel the grid stays empty.
        if (fragment.currentChannel != null)
            members.addAll(fragment.currentChannel.memberUidArray);
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused just by casting, so every view this grid gets back must be a
        // TextView made here.
        TextView cell = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
        cell.setText(members.get(position));
        return cell;
    }
}
