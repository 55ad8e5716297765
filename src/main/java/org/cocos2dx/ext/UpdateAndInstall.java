package org.cocos2dx.ext;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;

/**
 * Installs a game update once DownloadManager has downloaded it.
 */
public class UpdateAndInstall {
    /** Registered for ACTION_DOWNLOAD_COMPLETE while the game is started: opens the downloaded package's installer. */
    public static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri apk = manager.getUriForDownloadedFile(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            if (apk != null)
                context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(apk, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
    };

    /** Watches a running download; none is watched yet. */
    public static ContentObserver downloadObserver = null;
}
