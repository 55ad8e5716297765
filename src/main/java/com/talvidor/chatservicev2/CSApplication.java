package com.talvidor.chatservicev2;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.talvidor.chatservicev2.Controller.AZServiceInterface;

/**
 * The chat's hold on the application, set up by the game's Application in every process. It
 * registers the chat screens with the chat service.
 */
public class CSApplication {
    public static Context applicationContext;

    public static void InitApplication(Application application) {
        applicationContext = application;
        AZServiceInterface.getInstance().init();
    }

    /** 0.8 on screens of 480 dpi and more, else 1. */
    public static double getScreenCorrectionFactor() {
        return applicationContext.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XXHIGH ? 0.8 : 1.0;
    }
}
