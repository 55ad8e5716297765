package com.elex.chatservice.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Sizes scaled for the screen and the game's UI scale.
 */
public class ScaleUtil {
    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Multiplies the text size by ratio; a view that is not there is skipped. */
    public static void adjustTextSize(TextView textView, float ratio) {
        if (textView != null)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * ratio);
    }
}
