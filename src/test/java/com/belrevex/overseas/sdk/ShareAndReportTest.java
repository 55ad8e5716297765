/*
 * Exercises Facebook sharing, Facebook and Adjust event reports and the BI heartbeat, watching
 * outcomes through a callback that appends to results and through Robolectric's captured log
 * lines. A share starts Facebook's screen for a result on the game activity; shareScreenAnswers
 * takes that request and passes its request code and a chosen result code to HLSdk's
 * onActivityResult, as a game would. ShareDialog.nativeApp is a static switch that one test turns
 * off to act as if Facebook's app were absent, and it is restored in finally.
 */
package com.belrevex.overseas.sdk;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.belrevex.overseas.sdk.api.FacebookShareCallback;
import com.belrevex.overseas.sdk.module.facebookshare.FaceBookShare;
import com.belrevex.overseas.sdk.module.facebookshare.FacebookHelper;
import com.facebook.share.widget.ShareDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Facebook share, event reports (Facebook, Adjust) and the BI heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndReportTest {
    /**
     * Each callback outcome as a string (the post id, cancel, or error with its message), compared
     * as a whole ordered list.
     */
    private final List<String> results = new ArrayList<>();
    private final FacebookShareCallback callback = new FacebookShareCallback() {
        public void onSuccess(String postId) {
            results.add(postId);
        }

        public void onCancel() {
            results.add("cancel");
        }

        public void onError(String msg) {
            results.add("error " + msg);
        }
    };

    /** The player posts or cancels on Facebook's share screen; the game hands the result to the SDK. */
    private static void shareScreenAnswers(Activity game, int resultCode) {
        // Takes the oldest start-for-result not yet taken on the game activity, so its request
        // code matches the share the SDK started.
        ShadowActivity.IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
        // Data is null, so success or cancel rests on the result code alone.
        HLSdk.getApi().onActivityResult(game, share.requestCode, resultCode, null);
    }

    @Test
    public void facebookSharesLinksImagesAndVideos() throws Exception {
        SdkRig rig = new SdkRig();
        FaceBookShare link = new FaceBookShare();
        link.setUrl("https://example.org/event");
        link.setHashTag("#empire");
        HLSdk.getApi().FacebookShareLink(link, callback);
        shareScreenAnswers(rig.game, RESULT_OK);
        FaceBookShare image = new FaceBookShare();
        image.andPhotos(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        HLSdk.getApi().FacebookShareImage(image, callback);
        shareScreenAnswers(rig.game, RESULT_CANCELED);
        FaceBookShare video = new FaceBookShare();
        video.setUri(Uri.parse("content://clips/1"));
        HLSdk.getApi().FacebookShareVideo(video, callback);
        shareScreenAnswers(rig.game, RESULT_OK);
        // A successful share reports a post id that describes the shared content, and
        // RESULT_CANCELED becomes cancel.
        assertEquals("[post link https://example.org/event #empire, cancel, post video content://clips/1]", results.toString());

        // without Facebook's app a link is still shared, a photo or a video cannot be
        ShareDialog.nativeApp = false;
        // Only the link starts a share screen here, so a single answer is needed for the three
        // calls.
        try {
            HLSdk.getApi().FacebookShareImage(image, callback);
            HLSdk.getApi().FacebookShareVideo(video, callback);
            HLSdk.getApi().FacebookShareLink(link, callback);
            shareScreenAnswers(rig.game, RESULT_OK);
        } finally {
            ShareDialog.nativeApp = true;
        }
        // Entries 3 to 5 belong to this block: the photo and the video fail at once with the
        // dialog error, and the link still opens and posts.
        assertEquals("[error Dialog can't show., error Dialog can't show., post link https://example.org/event #empire]", results.subList(3, 6).toString());
    }

    /** A build whose facebook_app_id is empty. */
    public static class NoFacebookAppId extends Activity {
        @Override
        public Resources getResources() {
            Resources r = super.getResources();
            // Wraps the same assets, metrics and configuration; getString returns an empty
            // facebook_app_id and passes every other id through.
            return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                @Override
                public String getString(int id) {
                    return id == R.string.facebook_app_id ? "" : super.getString(id);
                }
            };
        }
    }

    @Test
    public void sharingIsOffWithoutAFacebookAppId() throws Exception {
        // Only static state is reset, without HLSdk.init, so FacebookHelper is made fresh for an
        // activity that was built but never set up.
        SdkRig.newProcess();
        Activity game = Robolectric.buildActivity(NoFacebookAppId.class).get();
        FaceBookShare link = new FaceBookShare();
        link.setUrl("https://example.org/event");
        FacebookHelper.getInstance(game).shareLink(link, callback);
        // No share screen is started and no callback fires: with an empty app id the share is
        // dropped, not reported as an error.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertEquals("[]", results.toString());
    }

    @Test
    public void eventsReachFacebookUnderItsNames() throws Exception {
        new SdkRig();
        // A TreeMap gives the parameters a fixed order. COMPLETE_BEGINNER_GUIDE is logged with
        // SUCCESS 1 and a content id, and GOLD is not in its bundle, while event 5 with ROLE_LEVEL
        // 12 becomes fb_mobile_level_achieved carrying only the level.
        HLSdk.getApi().reportData("COMPLETE_BEGINNER_GUIDE", new TreeMap<>(Map.of("GOLD", "5")));
        HLSdk.getApi().reportData("5", new TreeMap<>(Map.of("ROLE_LEVEL", "12", "SUCCESS", "true")));
        assertEquals("[COMPLETE_BEGINNER_GUIDE Bundle[{SUCCESS=1, CONTENT_ID=tutorialComplete}], fb_mobile_level_achieved Bundle[{fb_level=12}]]",
                ShadowLog.getLogsForTag("AppEventsLogger").stream().map(l -> l.msg).collect(Collectors.toList()).toString());
        // Adjust keeps a purchase's ids only, under its names
        HLSdk.getApi().reportData("TO_PURCHASE", new TreeMap<>(Map.of("ITEM", "gems", "UID", "7")));
        // Adjust's line holds only the device id, advertising id and uid keys, so ITEM is not
        // passed on.
        assertTrue(ShadowLog.getLogsForTag("Adjust").stream().anyMatch(l -> l.msg.matches("TO_PURCHASE \\{bi_device_id=[^,]*, bi_gps_adid=[^,]*, uid=[^,]*}")));
    }

    @Test
    public void heartbeatReportsTheLoggedInRoleEveryThreeMinutes() throws Exception {
        SdkRig rig = new SdkRig();
        rig.loginGuest();
        Map<String, String> role = new HashMap<>();
        role.put("SERVER_ID", "7");
        HLSdk.getApi().setUserExtData(rig.game, role);
        // Advancing the main looper's clock three minutes runs the delayed heartbeat, and its
        // logged result names server id 7 from the role data set above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        SdkRig.await(() -> ShadowLog.getLogsForTag("HLSdk").stream().anyMatch(l -> l.msg.equals("onSendBIResult={\"msg\":\"beat collected for 7\",\"code\":0}")));
    }
}
