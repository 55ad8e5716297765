package org.telegram.messenger;

import android.util.Log;

/**
 * Stand-in for the Telegram UI's FileLog: lines go to the Android log (tag FileLog).
 */
public class FileLog {
    public static void d(String message) {
        Log.d("FileLog", message);
    }

    public static void e(Throwable e) {
        Log.e("FileLog", "", e);
    }
}
