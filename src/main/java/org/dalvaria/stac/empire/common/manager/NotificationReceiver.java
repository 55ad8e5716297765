package org.dalvaria.stac.empire.common.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the game's reminder alarms (IF.finishGame sets one, IF.onStart cancels it).
 */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
