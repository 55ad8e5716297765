package org.telegram.messenger;

import com.talvidor.chatservicev2.CSApplication;

/**
 * Stand-in for the Telegram UI's LocaleController: the app's string resource (key is its name).
 */
public class LocaleController {
    public static String getString(String key, int res) {
        return CSApplication.applicationContext.getString(res);
    }
}
