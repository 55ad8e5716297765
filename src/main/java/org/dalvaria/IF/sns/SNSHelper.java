package org.dalvaria.IF.sns;

import android.app.Activity;

/**
 * The game's social-network helper (IF.getSNSHelper). No network is joined to it yet.
 */
public class SNSHelper {
    public SNSHelper(Activity activity) {
    }
}
