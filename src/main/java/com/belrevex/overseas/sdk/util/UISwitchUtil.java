package com.belrevex.overseas.sdk.util;

import android.app.Activity;
import android.view.View;

/**
 * The screens' UI type from the channel settings, and the privacy agreement mark.
 */
public class UISwitchUtil {
    private static int uiType;

    public static void setUiType(int type, Activity activity) {
        uiType = type;
    }

    /**
     * A tap marks or unmarks the agreement.
     */
    public static void privacyAgreement(Activity activity, View agreement) {
        agreement.setOnClickListener(v -> v.setSelected(!v.isSelected()));
    }
}
