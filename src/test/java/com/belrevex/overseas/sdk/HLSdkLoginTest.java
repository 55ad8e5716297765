/*
 * Drives the SDK's init and login flow under Robolectric through SdkRig, which starts the account
 * server, resets static SDK state and records each callback as a string in rig.events. Each test
 * calls HLSdk.getApi().login or accountManage, builds the activity the SDK asked to start with
 * SdkRig.started, then polls with SdkRig.await until the events, a dialog or a screen's finishing
 * state shows the outcome. Guest captcha tests change the udid request header through
 * anotherDevice, then answer the captcha dialog by calling the page's JavaScript bridge directly.
 * The SdkRig constructor waits for the init callback, so init is the first recorded event.
 */
package com.belrevex.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.global.JsBridge;
import com.belrevex.overseas.sdk.service.global.TencentVerificationCode;
import com.belrevex.overseas.sdk.util.AccessHttpService;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.stub.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** SDK init and login controller, guest auto login, captcha dialog. */
@RunWith(RobolectricTestRunner.class)
public class HLSdkLoginTest {

    @Test
    public void guestAutoLoginReachesTheGame() throws Exception {
        // The client IP is checked right after the rig's init and before any login, so HLSdk.init
        // has already filled it.
        SdkRig rig = new SdkRig();
        assertEquals("127.0.0.1", BelrevexChannelInfo.getInstance().getClientIp());
        BaseContentActivity screen = rig.loginGuest();
        // After a guest login, the guest's uid doubles as its username, the stored login type is
        // -2 and the stored password for that uid is the literal guest.
        assertEquals("[init, login " + rig.user.getUid() + "]", rig.events.toString());
        assertEquals(rig.user.getUid().toString(), rig.user.getUsername());
        assertEquals(-2, AccountManager.getLoginType());
        assertEquals("guest", AccountManager.getPassWordByUid(rig.user.getUid()));
        // The auto-login screen finishes itself once the login callback has fired.
        assertTrue(screen.isFinishing());

        // the device's next start logs the same guest in
        HLSdk.getApi().login(rig.game);
        // Robolectric only records start intents, so the screen is built by hand; a third event
        // means a second login callback came, and it carries the same uid.
        SdkRig.started(BaseContentActivity.class);
        SdkRig.await(() -> rig.events.size() == 3);
        assertEquals("[init, login " + rig.user.getUid() + ", login " + rig.user.getUid() + "]", rig.events.toString());

        // the game's activity is made again in the same process: its login reaches the new one
        SdkRig remade = new SdkRig();
        // A second rig resets HLSdk.instance and runs init again with a new game activity, but
        // stored account data stays, so the guest it logs in has the first rig's uid.
        remade.loginGuest();
        assertEquals(rig.user.getUid(), remade.user.getUid());
    }

    /** The account server is down: the game hears of the failed guest login and the screen closes. */
    @Test
    public void failedGuestLoginReachesTheGameAndClosesTheScreen() throws Exception {
        // Stopping the account server makes the guest login fail; the finally block restarts it so
        // later tests still reach it.
        SdkRig rig = new SdkRig();
        AccountServer.stop();
        try {
            HLSdk.getApi().login(rig.game);
            BaseContentActivity screen = SdkRig.started(BaseContentActivity.class);
            SdkRig.await(screen::isFinishing);
            // Exactly two events are expected: init, then loginFailed with the error text
            // appended.
            assertEquals(2, rig.events.size());
            assertTrue(rig.events.get(1), rig.events.get(1).startsWith("loginFailed "));
        } finally {
            AccountServer.start();
        }
    }

    /** Another device, after this one has its guest: a further new guest needs the captcha. */
    private static void anotherDevice() {
        // The udid header AccessHttpService sends is changed, so the next request comes from a
        // device that has no guest yet.
        AccessHttpService.getHeaders().put("udid", "another-device");
    }

    @Test
    public void accountManageWithoutLoginStartsLogin() throws Exception {
        // With no user logged in, accountManage opens the login screen; the page extra must be 3,
        // and -1 would mean the extra is missing.
        new SdkRig();
        HLSdk.getApi().accountManage();
        assertEquals(3, SdkRig.started(BaseContentActivity.class).getIntent().getIntExtra("page", -1));
    }

    /** A further guest needs the captcha; its ticket lets the retry through. */
    @Test
    public void captchaPassedRetriesGuestLogin() throws Exception {
        SdkRig rig = new SdkRig();
        rig.loginGuest();
        // The first guest's uid is kept so that the wait below can tell when the retry has
        // delivered a different user.
        Long first = rig.user.getUid();
        anotherDevice();
        HLSdk.getApi().login(rig.game);
        BaseContentActivity screen = SdkRig.started(BaseContentActivity.class);
        JsBridge page = captchaPage();
        // The JSON is what the captcha page hands to its bridge; ret 0 with randstr and ticket
        // lets the SDK retry the guest login, which logs in a new uid.
        page.verifyResult("{\"ret\":0,\"randstr\":\"r1\",\"ticket\":\"t1\"}");
        SdkRig.await(() -> !first.equals(rig.user.getUid()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void captchaFailedOrCancelledEndsTheLoginScreen() throws Exception {
        SdkRig rig = new SdkRig();
        rig.loginGuest();
        anotherDevice();
        HLSdk.getApi().login(rig.game);
        BaseContentActivity screen = SdkRig.started(BaseContentActivity.class);
        // With ret 2 the login screen finishes, and no further event is recorded for it.
        captchaPage().verifyResult("{\"ret\":2}");
        SdkRig.await(screen::isFinishing);

        HLSdk.getApi().login(rig.game);
        screen = SdkRig.started(BaseContentActivity.class);
        captchaPage();
        TencentVerificationCode dialog = (TencentVerificationCode) ShadowDialog.getLatestDialog();
        // Pressing back on the captcha dialog cancels it; this reaches the game through
        // loginErrInfo with SECRET_VERITY_LIMIT.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SdkRig.await(() -> rig.events.contains("err SECRET_VERITY_LIMIT Verification was cancelled."));
        assertTrue(screen.isFinishing());
        // Three events in all: init, the first guest's login and the cancellation error. The
        // failed captcha with ret 2 reported nothing to the game.
        assertEquals(2, rig.events.size() - 1);
    }

    /** A Google account that belongs to another game account: OK switches to it. */
    @Test
    public void bindAnswerForAnotherAccountSwitchesToIt() throws Exception {
        SdkRig rig = new SdkRig();
        rig.loginGuest();
        // User 777 with bindChannelTag 1 is a channel account that already belongs to another game
        // account; the broadcast carries it wrapped in LoginInfo, with the channel name and its
        // display text.
        User other = new User(777L, "token", "other");
        other.getExtendInfo().put("bindChannelTag", 1);
        Intent bind = new Intent("com.belrevex.overseas.sdk.receiver.local.BIND").putExtra("user", new LoginInfo(other, 1, ""))
                .putExtra("BIND_CHANNEL", "google").putExtra("BIND_SHOW", "a@example.org");
        LocalBroadcastManager.getInstance(rig.game).sendBroadcast(bind);
        // A progress dialog shows first, so the test waits until the latest alert is no longer a
        // ProgressDialog to reach the bind question.
        SdkRig.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(rig.game.getString(R.string.hl_bind_channel_binded, "google"), shadowOf(dialog).getMessage().toString());
        // Confirming logs the guest out, clears the stored login info and stores the display text
        // for uid 777 under the google channel.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkRig.await(() -> rig.events.contains("logout"));
        assertNull(BelrevexChannelInfo.getInstance().getUserLoginInfo());
        assertEquals("a@example.org", AccountManager.getBindShow(rig.game, 777L, "google"));

        // The next login logs 777 in automatically, and login type 1 is stored, the same type the
        // Google sign-in tests store.
        HLSdk.getApi().login(rig.game);
        SdkRig.await(() -> rig.events.contains("login 777"));
        assertEquals(1, AccountManager.getLoginType());
    }

    /**
     * Waits for the captcha dialog, checks the page its web view loaded, and returns the object
     * registered as jsContext so that a test can call it as the page's script would.
     */
    private static JsBridge captchaPage() throws InterruptedException {
        SdkRig.await(() -> ShadowDialog.getLatestDialog() instanceof TencentVerificationCode);
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.hl_webview);
        assertEquals("https://sdk.gamevendor.example/access_open_api/verify_code.html", shadowOf(web).getLastLoadedUrl());
        return (JsBridge) shadowOf(web).getJavascriptInterface("jsContext");
    }
}
