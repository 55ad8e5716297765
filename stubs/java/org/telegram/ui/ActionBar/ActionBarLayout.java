package org.telegram.ui.ActionBar;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Stand-in for the Telegram UI's ActionBarLayout: a stack of fragments, the top one shown under
 * its ActionBar. Closing the last one finishes the activity.
 */
public class ActionBarLayout extends LinearLayout {
    public ArrayList<BaseFragment> fragmentsStack = new ArrayList<>();
    public Activity parentActivity;

    public ActionBarLayout(Activity activity) {
        super(activity);
        parentActivity = activity;
        setOrientation(VERTICAL);
    }

    public boolean presentFragment(BaseFragment fragment) {
        fragment.parentLayout = this;
        if (!fragment.onFragmentCreate())
            return false;
        if (!fragmentsStack.isEmpty())
            fragmentsStack.get(fragmentsStack.size() - 1).onPause();
        fragment.actionBar = new ActionBar(parentActivity);
        fragment.createView(parentActivity);
        fragmentsStack.add(fragment);
        showLastFragment();
        return true;
    }

    public void closeLastFragment() {
        if (fragmentsStack.size() <= 1) {
            parentActivity.finish();
            return;
        }
        BaseFragment fragment = fragmentsStack.remove(fragmentsStack.size() - 1);
        fragment.onPause();
        fragment.onFragmentDestroy();
        showLastFragment();
    }

    public void onBackPressed() {
        // Closes the top screen at once; Telegram's ActionBarLayout first asks that fragment's
        // onBackPressed and closes it only when that returns true.
        closeLastFragment();
    }

    private void showLastFragment() {
        BaseFragment fragment = fragmentsStack.get(fragmentsStack.size() - 1);
        removeAllViews();
        addView(fragment.actionBar);
        if (fragment.fragmentView != null)
            addView(fragment.fragmentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        fragment.onResume();
    }
}
