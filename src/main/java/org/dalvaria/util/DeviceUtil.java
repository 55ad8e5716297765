package org.dalvaria.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

public class DeviceUtil {
    /** The ConnectivityManager type of the connected network (TYPE_WIFI, TYPE_MOBILE...); -1 when offline. */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /** What the game server's login is told of the device: model, system version and network type. */
    public static ISFSObject getDeviceInfo(Activity activity) {
        ISFSObject info = new SFSObject();
        info.putUtfString("model", Build.MODEL);
        info.putUtfString("os", Build.VERSION.RELEASE);
        info.putInt("network", getNetWorkType(activity));
        return info;
    }
}
