package org.telegram.messenger;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

/**
 * Stand-in for the Telegram UI's AndroidUtilities: screen size, dp and posting to the UI thread.
 */
public class AndroidUtilities {
    /**
     * Set once at class load, unlike Telegram's, which checkDisplaySize refreshes on configuration
     * changes.
     */
    public static Point displaySize = new Point();

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        displaySize.set(metrics.widthPixels, metrics.heightPixels);
    }

    public static void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static int dp(float value) {
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }

    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getMinTabletSide() {
        return Math.min(displaySize.x, displaySize.y);
    }
}
