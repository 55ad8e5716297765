package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the Play expansion-file downloader library: the download service as its client sees it.
 */
public interface IDownloaderService {
    /** Tells the service where to send its state. */
    void onClientUpdated(Messenger clientMessenger);
}
