package org.dalvaria.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceUtil {
    /** The ConnectivityManager type of the connected network (TYPE_WIFI, TYPE_MOBILE...); -1 when offline. */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
