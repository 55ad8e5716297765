package org.telegram.ui.ActionBar;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Telegram UI's DrawerLayoutContainer: the frame the chat screens sit in (no
 * drawer).
 */
public class DrawerLayoutContainer extends FrameLayout {
    public DrawerLayoutContainer(Context context) {
        super(context);
    }
}
