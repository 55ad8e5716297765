/*
 * Listens for connectivity broadcasts and, when the device has a connected active network, calls
 * networkAvailable on IF.getInstance() if that is non-null.
 */
package com.mellaren.of.notifies;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.dalvaria.IF.IF;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (isOnline(context)) {
            if (IF.getInstance()!=null)
                IF.getInstance().networkAvailable();
        }
    }

    public boolean isOnline(final Context context) {
        Log.d("NetworkChangeState", "NetworkChangeReceiver triggered !!");
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        return info != null && info.isConnected();
    }

}
