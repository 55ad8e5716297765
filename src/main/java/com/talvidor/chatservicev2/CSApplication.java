package com.talvidor.chatservicev2;

import android.app.Application;
import android.content.Context;

/**
 * The chat's hold on the application, set up by the game's Application in every process.
 */
public class CSApplication {
    public static Context applicationContext;

    public static void InitApplication(Application application) {
        applicationContext = application;
    }
}
