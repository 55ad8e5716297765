package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics: what would go into the next crash report goes to the Android
 * log (tag FirebaseCrashlytics).
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        Log.i("FirebaseCrashlytics", "collection " + enabled);
    }

    public void log(String message) {
        Log.i("FirebaseCrashlytics", "log " + message);
    }

    public void recordException(Throwable throwable) {
        Log.i("FirebaseCrashlytics", "exception " + throwable);
    }

    public void setUserId(String id) {
        Log.i("FirebaseCrashlytics", "user " + id);
    }

    public void setCustomKey(String key, String value) {
        Log.i("FirebaseCrashlytics", "key " + key + "=" + value);
    }
}
