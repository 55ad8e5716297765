package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for GCM's client registrar (the service is shut down): no device check, the stored
 * registration id (none until one is stored), and a registration request that is only logged.
 */
public class GCMRegistrar {
    public static void checkDevice(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getString("regId", "");
    }

    public static void register(Context context, String... senderIds) {
        Log.i("GCMRegistrar", "register " + Arrays.toString(senderIds));
    }
}
