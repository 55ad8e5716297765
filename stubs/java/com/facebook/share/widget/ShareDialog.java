/*
 * Stand-in for the Facebook SDK's ShareDialog: opens the share screen for a result; a post made
 * there reports an id made from the content, a cancelled one reports the cancel. Photos and videos
 * need Facebook's app on the device; links do not.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    private final Activity activity;
    private String postId;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Whether Facebook's app is on the device (a test may clear it): photos and videos are shared only through it. */
    public static boolean nativeApp = true;

    public static boolean canShow(Class<? extends ShareContent> type) {
        return nativeApp || type == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(postId));
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(ShareContent content) {
        postId = "post " + content.subject;
        activity.startActivityForResult(new Intent("com.facebook.SHARE").putExtra("subject", content.subject), REQUEST_CODE);
    }
}
