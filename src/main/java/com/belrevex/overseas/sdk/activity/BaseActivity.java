package com.belrevex.overseas.sdk.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;

import com.belrevex.overseas.sdk.fragment.BaseFragment;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.module.thirdpartylogins.facebook.FacebookLogin;

/**
 * Hosts the SDK's screens: each fragment goes on a back stack in the content view.
 */
public abstract class BaseActivity extends Activity {
    protected int getFragmentContentId() {
        return R.id.id_content;
    }

    public void addFragment(BaseFragment fragment) {
        addFragment(fragment, true);
    }

    public void addFragment(BaseFragment fragment, boolean animate) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        }
        transaction.replace(getFragmentContentId(), fragment).addToBackStack(null).commit();
    }

    /**
     * Goes back to the screen before; the first screen closes the activity.
     */
    public void removeFragment() {
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Facebook's login screen answers the screen that started it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookLogin.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        removeFragment();
    }
}
