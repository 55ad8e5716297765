package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Stand-in for the Play expansion-file downloader library: the helpers the game and the service stand-in use.
 */
public class Helpers {
    /** The main expansion file: &lt;external storage&gt;/Android/obb/&lt;package&gt;/main.&lt;versionCode&gt;.&lt;package&gt;.obb. */
    public static File getMainExpansionFile(Context c) throws PackageManager.NameNotFoundException {
        int version = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName() + "/main." + version + "." + c.getPackageName() + ".obb");
    }

    /** bytes per millisecond as kB/s. */
    public static String getSpeedString(float bytesPerMillisecond) {
        return String.format(Locale.ROOT, "%.2f", bytesPerMillisecond * 1000 / 1024);
    }

    /** h:mm or m:ss. */
    public static String getTimeRemaining(long durationInMilliseconds) {
        long s = durationInMilliseconds / 1000;
        return s >= 3600 ? String.format(Locale.ROOT, "%d:%02d", s / 3600, s / 60 % 60) : String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60);
    }

    public static String getDownloadProgressString(long overallProgress, long overallTotal) {
        return String.format(Locale.ROOT, "%.2fMB / %.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
    }
}
