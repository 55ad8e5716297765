package com.cocos2d.plugin.downloader;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.Helpers;

/**
 * Stand-in for the game's expansion-file download service. Nothing can be fetched from Play here:
 * to each client that asks it sends the state, completed (5) when the main expansion file is
 * there, else failed fetching the URL (16).
 */
public class UnityDownloaderService extends Service {
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message state = Message.obtain();
            try {
                state.arg1 = Helpers.getMainExpansionFile(UnityDownloaderService.this).exists() ? 5 : 16;
                msg.replyTo.send(state);
            } catch (PackageManager.NameNotFoundException | RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
