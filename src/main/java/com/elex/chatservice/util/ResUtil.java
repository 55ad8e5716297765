package com.elex.chatservice.util;

import android.content.Context;

/**
 * Resources by name; 0 when there is none.
 */
public class ResUtil {
    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
