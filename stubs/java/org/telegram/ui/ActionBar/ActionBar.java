package org.telegram.ui.ActionBar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Telegram UI's ActionBar: a back button (hidden until it has an image) that
 * reports item id -1, and a title.
 */
public class ActionBar extends LinearLayout {
    public static class ActionBarMenuOnItemClick {
        public void onItemClick(int id) {
        }
    }

    private final ImageView backButton;
    private final TextView titleTextView;
    private ActionBarMenuOnItemClick actionBarMenuOnItemClick;

    public ActionBar(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setVisibility(GONE);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionBarMenuOnItemClick != null)
                    actionBarMenuOnItemClick.onItemClick(-1);
            }
        });
        addView(backButton);
        titleTextView = new TextView(context);
        addView(titleTextView);
    }

    public void setBackButtonImage(int resource) {
        backButton.setImageResource(resource);
        backButton.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setActionBarMenuOnItemClick(ActionBarMenuOnItemClick listener) {
        actionBarMenuOnItemClick = listener;
    }

    public void setAllowOverlayTitle(boolean value) {
    }

    /**
     * Ignored in this stub, as is setAllowOverlayTitle; Telegram's ActionBar adds the status bar's
     * height above the bar when this is true.
     */
    public void setOccupyStatusBar(boolean value) {
    }
}
