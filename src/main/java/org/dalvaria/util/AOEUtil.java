/*
 * Each memory method asks ActivityManager for a freshly filled MemoryInfo, and the network check
 * relies on DeviceUtil.
 */
package org.dalvaria.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's memory, in bytes, and whether it is online.
 */
public class AOEUtil {
    public static long getDeviceAvailableMemorySize(Context context) {
        return memoryInfo(context).availMem;
    }

    public static long getDeviceTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    public static boolean isNetworkAvailable(Context context) {
        // DeviceUtil gives -1 only when no active network is connected, so any network type counts
        // as online.
        return DeviceUtil.getNetWorkType(context) != -1;
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
