/*
 * Shared base for the SDK's screens. It keeps the hosting BaseActivity, forwards fragment
 * navigation to it, and sends login results as a local broadcast. A result intent carries
 * loginResult, plus user (a LoginInfo) on success or failMsg on failure.
 */
package com.belrevex.overseas.sdk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.model.LoginInfo;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach and null before it. The host must be a BaseActivity, or the cast throws.
     */
    protected BaseActivity mActivity;

    protected BaseActivity getHoldingActivity() {
        return mActivity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    /**
     * Both onAttach overloads set the field. On newer platforms the Context version also calls
     * this one, which only assigns the same value again.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
    }

    public void addFragment(BaseFragment fragment) {
        if (fragment != null) {
            mActivity.addFragment(fragment);
        }
    }

    public void addFragment(BaseFragment fragment, boolean animate) {
        if (fragment != null) {
            mActivity.addFragment(fragment, animate);
        }
    }

    protected void removeFragment() {
        mActivity.removeFragment();
    }

    public String getPackageName() {
        return mActivity.getPackageName();
    }

    protected void sendLoginSuccessBroadcast(LoginInfo info) {
        sendLoginResultBroadcast(true, info, "");
    }

    protected void sendLoginFailBroadcast(String msg) {
        sendLoginResultBroadcast(false, null, msg);
    }

    private void sendLoginResultBroadcast(boolean isSuccess, LoginInfo info, String msg) {
        Intent intent = new Intent("com.belrevex.overseas.sdk.receiver.local.LOGIN");
        intent.putExtra("loginResult", isSuccess);
        if (isSuccess) {
            intent.putExtra("user", info);
        } else {
            intent.putExtra("failMsg", msg);
        }
        // LocalBroadcastManager delivers the intent only to receivers registered in this process.
        LocalBroadcastManager.getInstance(getHoldingActivity()).sendBroadcast(intent);
    }
}
