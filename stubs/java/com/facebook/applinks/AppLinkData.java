/*
 * Stand-in for the Facebook SDK's AppLinkData: the install's deferred deep link, none unless a test
 * gives one. Like the SDK's server lookup, the answer comes later (two seconds on) from its own thread.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    private static Uri deferredLink;
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    /** The deep link the install came with (a test's own call). */
    public static void setDeferredLink(Uri link) {
        deferredLink = link;
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        final Uri link = deferredLink;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    return;
                }
                handler.onDeferredAppLinkDataFetched(link == null ? null : new AppLinkData(link));
            }
        }, "app-link-fetch").start();
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
