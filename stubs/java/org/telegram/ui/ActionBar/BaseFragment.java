package org.telegram.ui.ActionBar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.elex.chatservice.model.ChatChannel;

/**
 * Stand-in for the Telegram UI's BaseFragment (the chat's fork, which holds the open channel): a
 * screen in an ActionBarLayout's stack, with its own ActionBar.
 */
public class BaseFragment {
    protected View fragmentView;
    protected ActionBar actionBar;
    protected ActionBarLayout parentLayout;
    protected Bundle arguments;
    public ChatChannel currentChannel;

    public BaseFragment(Bundle args) {
        arguments = args;
    }

    public boolean onFragmentCreate() {
        return true;
    }

    public void onFragmentDestroy() {
    }

    public View createView(Context context) {
        return null;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void finishFragment() {
        parentLayout.closeLastFragment();
    }

    public boolean presentFragment(BaseFragment fragment) {
        return parentLayout.presentFragment(fragment);
    }

    public Activity getParentActivity() {
        return parentLayout.parentActivity;
    }
}
