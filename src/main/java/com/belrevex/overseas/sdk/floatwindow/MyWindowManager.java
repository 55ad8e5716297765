/*
 * Keeps at most one floating account button, a static view added to the activity's decor view at
 * the start edge and centred vertically. init removes any earlier button first, pause and resume
 * hide and show it, and logout or destroy detach it and forget it.
 */
package com.belrevex.overseas.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.login.R;

/**
 * The floating account button shown over the game after login; a tap opens account management.
 */
public class MyWindowManager {
    private static View floatView;

    public static void init(Activity activity) {
        // Without this, a second init would leave the old button on screen with nothing left to
        // remove it.
        onDestroy();
        ImageView view = new ImageView(activity);
        view.setImageResource(R.drawable.hl_sdk_user);
        // Needs init to have succeeded, since getApi returns null before that.
        view.setOnClickListener(v -> HLSdk.getApi().accountManage());
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        floatView = view;
    }

    public static void onPause() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    public static void onResume() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    public static void onConfigurationChanged(Context context, Configuration newConfig) {
        if (floatView != null) {
            floatView.requestLayout();
        }
    }

    public static void onLogout() {
        onDestroy();
    }

    public static void onDestroy() {
        if (floatView != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
            // Cleared so later pause, resume or destroy calls do nothing until the next init.
            floatView = null;
        }
    }
}
