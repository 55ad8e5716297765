/*
 * Imitates the library's client marshaller. The stub binds serviceClass and passes every incoming
 * message to onDownloadStateChanged as its arg1. The library also relays progress and other
 * service messages, so onDownloadProgress is never called here.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * Stand-in for the Play expansion-file downloader library: starting the download service and the
 * client's stub. The stub binds the service and hands each state it sends (arg1) to the client.
 */
public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    /** Starts serviceClass unless the main expansion file is already there. */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        if (Helpers.getMainExpansionFile(context).exists())
            return NO_DOWNLOAD_REQUIRED;
        context.startService(new Intent(context, serviceClass).putExtra("EPI", notificationClient));
        return DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
        return new IStub() {
            private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    client.onDownloadStateChanged(msg.arg1);
                }
            });
            private final ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    client.onServiceConnected(new Messenger(service));
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };

            @Override
            public void connect(Context context) {
                context.bindService(new Intent(context, serviceClass), connection, Context.BIND_AUTO_CREATE);
            }

            @Override
            public void disconnect(Context context) {
                context.unbindService(connection);
            }

            @Override
            public Messenger getMessenger() {
                return messenger;
            }
        };
    }
}
