/*
 * Runs the Google, Facebook and VK login paths, each started from a stored login type that the
 * next login call acts on: 1 opens Google's SignInActivity, 2 has the auto-login screen start a
 * login for a result, and 4 opens VKLoginActivity. Each provider screen is answered with
 * SdkRig.answer, which copies the extras onto the original request, and the outcome is read from
 * the rig's events, AccountManager and the screens' finishing state. Channel flags set in
 * AccountServer.channelConfig before a rig is built decide what init enables, and defaultChannel
 * removes them after each test.
 */
package com.belrevex.overseas.sdk;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belrevex.overseas.sdk.activity.AccountManagerActivity;
import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.google.game.GameUtil;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.module.thirdpartylogins.google.GoogleLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.google.SignInActivity;
import com.belrevex.overseas.sdk.module.thirdpartylogins.vk.VKLoginActivity;
import com.belrevex.overseas.sdk.service.AbsObserverOnNextAndErrorListener2;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.stub.AccountServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Google sign-in and Play Games player, Facebook login, VK login. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    @After
    public void defaultChannel() {
        // Removes every flag these tests set, so one test's channel settings never reach the next
        // test's init.
        for (String key : new String[]{"useGoogleGame", "showGoogleLogin", "showFBLogin", "showVKLogin"})
            AccountServer.channelConfig.remove(key);
    }

    /** The player signed in with Google last time: login opens Google's sign-in again. */
    private static SignInActivity googleSignIn(SdkRig rig) {
        // With login type 1 stored, login opens the auto-login screen, which then starts Google's
        // sign-in; both are built in that order.
        AccountManager.storeLoginType(1);
        HLSdk.getApi().login(rig.game);
        SdkRig.started(BaseContentActivity.class);
        return SdkRig.started(SignInActivity.class);
    }

    @Test
    public void googleSignInLogsInAndGivesThePlayGamesPlayer() throws Exception {
        // useGoogleGame must be set before the rig's init reads the channel settings.
        AccountServer.channelConfig.put("useGoogleGame", true);
        SdkRig rig = new SdkRig();
        SignInActivity signIn = googleSignIn(rig);
        // id, email and idToken are copied onto the sign-in request. Without idToken the server
        // rejects the login, as the next test shows.
        SdkRig.answer(signIn, RESULT_OK, new Intent().putExtra("id", "g-42").putExtra("email", "p@example.org").putExtra("idToken", "token-42"));
        SdkRig.await(() -> rig.user != null);
        assertEquals("google", rig.user.getChannel());
        assertEquals(1, AccountManager.getLoginType());
        assertTrue(signIn.isFinishing());

        List<String> player = new ArrayList<>();
        GameUtil.getGamePlayer(rig.game, new AbsObserverOnNextAndErrorListener2<String>() {
            public void onNext(String id) {
                player.add(id);
            }

            public void onError(BelrevexException e) {
                player.add(e.getMessage());
            }
        });
        // The player id carries g-42, the Google id signed in above.
        assertEquals("[player-g-42]", player.toString());

        // Logout also clears the Google account that GameUtil holds.
        HLSdk.getApi().logout(rig.game);
        assertNull(GameUtil.getAccount());
    }

    @Test
    public void cancelledOrRejectedGoogleSignInLogsNobodyIn() throws Exception {
        SdkRig rig = new SdkRig();
        SignInActivity signIn = googleSignIn(rig);
        // A cancelled sign-in finishes the sign-in screen at once, and the game then hears
        // loginFailed with a status text.
        SdkRig.answer(signIn, RESULT_CANCELED, null);
        assertTrue(signIn.isFinishing());
        // the automatic login ends: the game hears of it and the see-through screen closes
        SdkRig.await(() -> rig.events.size() == 2);
        assertTrue(rig.events.get(1), rig.events.get(1).startsWith("loginFailed status:"));
        assertTrue(GoogleLogin.ac.isFinishing());

        SignInActivity again = googleSignIn(rig);
        // Without an idToken the device answers OK, but the game gets loginFailed with the
        // server's message, which the SDK also logs under HLSdk.
        SdkRig.answer(again, RESULT_OK, new Intent().putExtra("id", "g-43").putExtra("email", "q@example.org"));
        SdkRig.await(again::isFinishing);
        SdkRig.await(() -> rig.events.size() == 3);
        assertEquals("loginFailed google token not valid", rig.events.get(2));
        assertTrue(GoogleLogin.ac.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("HLSdk").stream().anyMatch(l -> l.msg.equals("google login: Message:google token not valid")));
    }

    @Test
    public void facebookLoginBindsTheGuestsAccount() throws Exception {
        // Only Facebook is enabled, so its row is the first child of the bind list clicked below.
        AccountServer.channelConfig.put("showGoogleLogin", false);
        AccountServer.channelConfig.put("showFBLogin", true);
        AccountServer.channelConfig.put("showVKLogin", false);
        SdkRig rig = new SdkRig();
        // a returning Facebook player cancels Facebook's login: the automatic login ends
        AccountManager.storeLoginType(2);
        HLSdk.getApi().login(rig.game);
        BaseContentActivity auto = SdkRig.started(BaseContentActivity.class);
        // The auto-login screen started Facebook's login for a result itself, so the cancel is
        // answered on it and arrives as loginFailed cancelled.
        SdkRig.answer(auto, RESULT_CANCELED, null);
        SdkRig.await(() -> rig.events.size() == 2);
        assertEquals("loginFailed cancelled", rig.events.get(1));
        assertTrue(auto.isFinishing());

        rig.loginGuest();
        HLSdk.getApi().accountManage();
        AccountManagerActivity screen = SdkRig.started(AccountManagerActivity.class);
        RecyclerView rows = screen.findViewById(R.id.hl_bind_recycler);
        // A RecyclerView creates no child views until it is measured and laid out; without these
        // two calls getChildAt(0) finds no row.
        rows.measure(0, 0);
        rows.layout(0, 0, 100, 100);
        rows.getChildAt(0).performClick();
        // Facebook's answer goes to the account screen that started it, and user_id becomes the
        // display text stored for the guest's uid under facebook.
        SdkRig.answer(screen, RESULT_OK, new Intent().putExtra("user_id", "fb-9").putExtra("access_token", "fb-token"));
        SdkRig.await(() -> AccountManager.getBindShow(rig.game, rig.user.getUid(), "facebook") != null);
        assertEquals("fb-9", AccountManager.getBindShow(rig.game, rig.user.getUid(), "facebook"));
        assertEquals("facebook account bound.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /** The player signed in with VK last time: login opens VK's login again; a login VK does not answer ends the automatic login. */
    @Test
    public void vkLoginLogsTheVkAccountIn() throws Exception {
        SdkRig rig = new SdkRig();
        // VK's login answers nothing: the automatic login ends
        AccountManager.storeLoginType(4);
        HLSdk.getApi().login(rig.game);
        BaseContentActivity auto = SdkRig.started(BaseContentActivity.class);
        // VK's screen is started after the auto-login screen; a RESULT_CANCELED answer with no
        // data ends in loginFailed no VK login.
        SdkRig.answer(SdkRig.started(VKLoginActivity.class), RESULT_CANCELED, null);
        SdkRig.await(() -> rig.events.size() == 2);
        assertEquals("loginFailed no VK login", rig.events.get(1));
        assertTrue(auto.isFinishing());

        // Type 4 is stored again, so the second attempt does not depend on what the failed one
        // left stored.
        AccountManager.storeLoginType(4);
        HLSdk.getApi().login(rig.game);
        SdkRig.started(BaseContentActivity.class);
        VKLoginActivity vk = SdkRig.started(VKLoginActivity.class);
        SdkRig.answer(vk, RESULT_OK, new Intent().putExtra("user_id", 77).putExtra("access_token", "vk-token").putExtra("email", "v@example.org"));
        SdkRig.await(() -> rig.user != null);
        assertEquals("vk", rig.user.getChannel());
        assertEquals(4, AccountManager.getLoginType());
        assertTrue(vk.isFinishing());
    }
}
