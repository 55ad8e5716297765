/*
 * Copies a URL's body into a file, blocking the calling thread, then reports the outcome once
 * through the listener together with the intent held from construction.
 */
package org.dalvaria.util;

import android.content.Intent;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a URL into a file on the caller's thread, then hands its intent to success or error.
 */
public class HttpDownloader {
    public interface HttpDownloaderInterface {
        void success(Intent intent);

        void error(Intent intent);
    }

    private final Intent intent;

    public HttpDownloader(Intent intent) {
        this.intent = intent;
    }

    public void download(String path, String url, HttpDownloaderInterface listener) {
        // try-with-resources closes both streams before either callback runs.
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream; the loop stops on any value that is not
            // positive.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any failure, whether URL, network or file, ends here, and whatever was already
            // written stays in the file.
            listener.error(intent);
            return;
        }
        listener.success(intent);
    }
}
