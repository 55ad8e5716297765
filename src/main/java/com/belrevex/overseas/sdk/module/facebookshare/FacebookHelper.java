/*
 * Wraps the Facebook share dialog in a process-wide singleton and relays each share's outcome to
 * the callback from the latest share request. The first getInstance call checks the
 * facebook_app_id string. If it is empty or still the literal placeholder, canEx turns false, the
 * dialog is never built, and every public method returns at once without calling any callback.
 * Otherwise the constructor initializes the Facebook SDK if needed, creates one CallbackManager
 * and one ShareDialog, and registers a single callback that relays success, cancel and error. The
 * hosting activity must forward its onActivityResult here, or the dialog's result never reaches
 * the callback.
 */
package com.belrevex.overseas.sdk.module.facebookshare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.api.FacebookShareCallback;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FacebookHelper {
    /**
     * Created once with the first Activity passed in; the dialog stays bound to that activity even
     * when later calls pass another.
     */
    private static FacebookHelper mInstance;
    private CallbackManager callbackManagerInstance;
    private ShareDialog shareDialog;
    /**
     * Overwritten by each share call that passes validation, so if two shares overlap, only the
     * later callback hears results.
     */
    private FacebookShareCallback facebookShareCallback;
    /**
     * Static and decided once, on the first getInstance call; nothing sets it back to true.
     */
    private static boolean canEx = true;



    /**
     * Only the first call's activity is used; the lock covers creation so two threads cannot build
     * two instances.
     */
    public static synchronized FacebookHelper getInstance(Activity activity) {
        if (mInstance == null) {
            String appId = activity.getString(R.string.facebook_app_id);
            if (TextUtils.isEmpty(appId) || "${facebook_app_id}".equals(appId)) {
                canEx = false;
            }
            mInstance = new FacebookHelper(activity);
        }
        return mInstance;
    }

    private FacebookHelper(Activity activity) {
        if(!canEx){
            return;
        }
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity);
        }
        callbackManagerInstance = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);

        shareDialog.registerCallback(callbackManagerInstance, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // A null or empty post id is passed on as an empty string, so the callback always
                // gets a non-null value.
                String post_id = result.getPostId();
                if (TextUtils.isEmpty(post_id)) {
                    post_id = "";
                }
                LogUtil.e("Facebook share Image:" + post_id);
                if (facebookShareCallback != null) {
                    facebookShareCallback.onSuccess(post_id);
                }
            }

            @Override
            public void onCancel() {
                LogUtil.e("Facebook share onCancel");
                if (facebookShareCallback != null) {
                    facebookShareCallback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                // The error message is likewise replaced by an empty string when it is missing.
                String msg = error.getMessage();
                if (TextUtils.isEmpty(msg)) {
                    msg = "";
                }
                LogUtil.e("Facebook share Image error:" + msg);
                if (facebookShareCallback != null) {
                    facebookShareCallback.onError(msg);
                }
            }
        });
    }

    /**
     * Hands the activity result to the CallbackManager, which routes it to the dialog callback
     * registered in the constructor.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(!canEx){
            return;
        }
        callbackManagerInstance.onActivityResult(requestCode, resultCode, data);
    }

    public void shareLink(FaceBookShare faceBookShare, FacebookShareCallback callback) {
        if(!canEx){
            return;
        }
        // Input errors are reported straight to the given callback before it is stored, so the
        // previous share's callback stays in the field.
        if (faceBookShare == null || TextUtils.isEmpty(faceBookShare.getUrl())) {
            callback.onError("url is empty");
            return;
        }
        facebookShareCallback = callback;

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(faceBookShare.getUrl()))
                    .setQuote(faceBookShare.getQuote());
            // The hashtag is attached only when non-empty; the quote is set whatever its value.
            if (!TextUtils.isEmpty(faceBookShare.getHashTag())) {
                    builder.setShareHashtag(new ShareHashtag.Builder()
                        .setHashtag(faceBookShare.getHashTag()).build());
            }
            shareDialog.show(builder.build());
        } else {
            callback.onError("Dialog can't show.");
        }
    }

    public void shareImage(FaceBookShare faceBookShare, FacebookShareCallback callback) {
        if(!canEx){
            return;
        }
        if (faceBookShare == null || faceBookShare.getPhotos() == null || faceBookShare.getPhotos().isEmpty()) {
            callback.onError("photo is empty");
            return;
        }
        facebookShareCallback = callback;
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            List<SharePhoto> list = new ArrayList<>();
            // Each bitmap becomes one SharePhoto, keeping the list order.
            for (Bitmap bitmap : faceBookShare.getPhotos()) {
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap).build();
                list.add(photo);
            }

            SharePhotoContent.Builder builder = new SharePhotoContent.Builder()
                    .addPhotos(list);

            if (!TextUtils.isEmpty(faceBookShare.getHashTag())) {
                    builder.setShareHashtag(new ShareHashtag.Builder()
                        .setHashtag(faceBookShare.getHashTag()).build());
            }
            shareDialog.show(builder.build());
        } else {
            callback.onError("Dialog can't show.");
        }
    }

    public void shareVideo(FaceBookShare faceBookShare, FacebookShareCallback callback) {
        if(!canEx){
            return;
        }
        // Only a non-null uri is required; title and description are passed on as given, and
        // photos are optional.
        if (faceBookShare == null || faceBookShare.getUri() == null) {
            callback.onError("video is empty");
            return;
        }
        facebookShareCallback = callback;

        if (ShareDialog.canShow(ShareVideoContent.class)) {
            ShareVideoContent.Builder builder = new ShareVideoContent.Builder()
                    .setVideo(new ShareVideo.Builder()
                            .setLocalUrl(faceBookShare.getUri())
                            .build())
                    .setContentDescription(faceBookShare.getContentDescription())
                    .setContentTitle(faceBookShare.getContentTitle());

            // Only the first bitmap is used as the preview photo; any others are ignored.
            List<Bitmap> bitmaps =  faceBookShare.getPhotos();
            if (bitmaps != null && !bitmaps.isEmpty()) {
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmaps.get(0)).build();
                builder.setPreviewPhoto(photo);
            }

            if (!TextUtils.isEmpty(faceBookShare.getHashTag())) {
                    builder.setShareHashtag(new ShareHashtag.Builder()
                        .setHashtag(faceBookShare.getHashTag()).build());
            }
            shareDialog.show(builder.build());
        } else {
            callback.onError("Dialog can't show.");
        }
    }
}
