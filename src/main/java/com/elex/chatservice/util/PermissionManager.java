package com.elex.chatservice.util;

import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The permissions the host activity has been granted, as its answers arrive.
 */
public class PermissionManager {
    public static final Set<String> granted = new HashSet<>();

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++)
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                granted.add(permissions[i]);
    }
}
