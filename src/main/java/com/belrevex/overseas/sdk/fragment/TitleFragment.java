package com.belrevex.overseas.sdk.fragment;

import android.app.Activity;
import android.view.View;

import com.belrevex.overseas.sdk.login.R;

/**
 * The title bar of the SDK's screens: back, and a switch to the other form when one is given.
 */
public class TitleFragment {
    public interface SwitchBtnClickListener {
        void onClick();
    }

    public static void setValues(Activity activity, View root) {
        setValues(activity, root, null);
    }

    public static void setValues(Activity activity, View root, SwitchBtnClickListener listener) {
        root.findViewById(R.id.hl_sdk_back).setOnClickListener(v -> activity.onBackPressed());
        View switchBtn = root.findViewById(R.id.hl_sdk_switch);
        switchBtn.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        if (listener != null) {
            switchBtn.setOnClickListener(v -> listener.onClick());
        }
    }
}
