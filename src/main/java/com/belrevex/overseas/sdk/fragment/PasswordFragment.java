package com.belrevex.overseas.sdk.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belrevex.overseas.sdk.login.R;

/**
 * The password field of the SDK's forms.
 */
public class PasswordFragment {
    /**
     * A hint of -1 keeps the layout's own hint.
     */
    public static void setHint(Activity activity, View root, int hintResId) {
        if (hintResId != -1) {
            ((TextView) root.findViewById(R.id.hl_et_pwd)).setHint(hintResId);
        }
    }
}
