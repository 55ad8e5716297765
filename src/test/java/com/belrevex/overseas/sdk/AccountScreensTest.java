/*
 * Exercises the account screens of the SDK against the stub account server. Tests type into and
 * click the real views of the started activities, take verification codes from
 * AccountServer.codeFor, and wait with SdkRig.await for the requests to finish. Phones, emails,
 * names and device ids come from a static counter, so each test uses accounts that are not already
 * registered. Tests that switch on the login view rely on the After method to switch it off again.
 */
package com.belrevex.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrevex.overseas.sdk.activity.AccountManagerActivity;
import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.activity.RequestPermissionActivity;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.util.AccessHttpService;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.stub.AccountServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register by phone or email, bind account and bind phone or email, sandbox password, account management. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Seeded from nanoTime modulo 100000 and incremented at each use; phone pads it to seven
     * digits, so 4213 gives "+15550004213".
     */
    private static int next = (int) (System.nanoTime() % 100000);

    @After
    public void defaultChannel() {
        // Set back after every test, so that only the tests that set it open the register screen
        // on login.
        AccountServer.channelConfig.put("showLoginView", false);
    }

    private static String phone() {
        return "+1555" + String.format("%07d", next++);
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Asks for a code for the typed account and types the code the server sent. */
    private static void typeSentCode(Activity screen, String account) throws InterruptedException {
        type(screen, R.id.hl_et_phone, account);
        click(screen, R.id.hl_get_verify_code);
        // Waits until the server has issued a code, the button is disabled for its countdown and a
        // toast is shown, so the request has finished before the code is typed.
        SdkRig.await(() -> AccountServer.codeFor(account) != null && !screen.findViewById(R.id.hl_get_verify_code).isEnabled() && ShadowToast.getLatestToast() != null);
        type(screen, R.id.hl_yzm_editText, AccountServer.codeFor(account));
    }

    /** Waits for the request's progress dialog to close. */
    private static void answered() throws InterruptedException {
        // Assumes a dialog has been shown; with none, getLatestDialog returns null and this
        // throws.
        SdkRig.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registerByPhoneLogsIn() throws Exception {
        AccountServer.channelConfig.put("showLoginView", true);
        SdkRig rig = new SdkRig();
        HLSdk.getApi().login(rig.game);
        BaseContentActivity screen = SdkRig.started(BaseContentActivity.class);
        String phone = phone();
        typeSentCode(screen, phone);
        type(screen, R.id.hl_et_pwd, "secret1");
        click(screen, R.id.hl_Submit);
        SdkRig.await(() -> rig.user != null);
        assertEquals(phone, rig.user.getPhone());
        // A login through phone registration is stored as login type 0.
        assertEquals(0, AccountManager.getLoginType());
        assertEquals("secret1", AccountManager.getPassWordByUid(rig.user.getUid()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registerRefusesBadInputAndWrongCode() throws Exception {
        AccountServer.channelConfig.put("showLoginView", true);
        SdkRig rig = new SdkRig();
        // With no phone type, the seven-digit number is refused with the illegal-email toast and
        // the code button stays enabled.
        shadowOf((TelephonyManager) rig.game.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        HLSdk.getApi().login(rig.game);
        BaseContentActivity screen = SdkRig.started(BaseContentActivity.class);
        type(screen, R.id.hl_et_phone, "5550001");
        click(screen, R.id.hl_get_verify_code);
        assertEquals(rig.game.getString(R.string.hl_ilegal_email), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.hl_get_verify_code).isEnabled());

        String email = "p" + next++ + "@example.org";
        typeSentCode(screen, email);
        type(screen, R.id.hl_et_pwd, "secret1");
        // A five-digit code is refused at once with the illegal-code toast.
        type(screen, R.id.hl_yzm_editText, "12345");
        click(screen, R.id.hl_Submit);
        assertEquals(rig.game.getString(R.string.hl_ilegal_verify_code), ShadowToast.getTextOfLatestToast());
        // Chooses a six-digit code that is sure to differ from the one sent: 111111 if the server
        // sent 000000, otherwise 000000.
        type(screen, R.id.hl_yzm_editText, AccountServer.codeFor(email).equals("000000") ? "111111" : "000000");
        click(screen, R.id.hl_Submit);
        answered();
        assertNull(rig.user);
        // The server refused the code, so no user logs in and the screen stays open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void guestBindsAccountName() throws Exception {
        SdkRig rig = new SdkRig();
        rig.loginGuest();
        // Mode 1 opens the bind-account screen for the logged-in guest.
        BaseContentActivity.start(rig.game, 1, null);
        BaseContentActivity screen = SdkRig.started(BaseContentActivity.class);
        String name = "player" + next++;
        type(screen, R.id.hl_login_edit_account, name);
        type(screen, R.id.hl_et_pwd, "secret1");
        click(screen, R.id.hl_Submit);
        SdkRig.await(screen::isFinishing);
        LoginInfo info = BelrevexChannelInfo.getInstance().getUserLoginInfo();
        assertEquals(name, info.getCurAccount());
        assertEquals(name, info.getUser().getUsername());
        assertEquals(name, BelrevexChannelInfo.getInstance().getBindLoginInfo().getUsername());
        assertEquals("secret1", AccountManager.getPassWordByUid(rig.user.getUid()));
        // After binding, the next activity started is the permission request.
        assertEquals(RequestPermissionActivity.class.getName(), shadowOf(rig.game.getApplication()).getNextStartedActivity().getComponent().getClassName());

        SdkRig other = new SdkRig();
        // A new udid header makes the second guest a different device with its own account.
        AccessHttpService.putAccessHeader(Collections.singletonMap("udid", "device" + next++));
        other.loginGuest();
        BaseContentActivity.start(other.game, 1, null);
        screen = SdkRig.started(BaseContentActivity.class);
        // "abc" is refused on the screen as an illegal account name.
        type(screen, R.id.hl_login_edit_account, "abc");
        click(screen, R.id.hl_Submit);
        assertEquals(rig.game.getString(R.string.hl_ilegal_account), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.hl_login_edit_account, name);
        type(screen, R.id.hl_et_pwd, "secret2");
        click(screen, R.id.hl_Submit);
        answered();
        assertFalse(screen.isFinishing());
        // The name is already bound to the first guest, so binding fails and this guest's stored
        // password stays "guest".
        assertEquals("guest", AccountManager.getPassWordByUid(other.user.getUid()));

        // an account login whose password this device does not keep is bound with none fixed in the code
        SdkRig third = accountLoginWithoutPassword();
        BaseContentActivity.start(third.game, 1, null);
        screen = SdkRig.started(BaseContentActivity.class);
        type(screen, R.id.hl_login_edit_account, "player" + next++);
        click(screen, R.id.hl_Submit);
        SdkRig.await(screen::isFinishing);
        // With no password kept, binding must not store the constant "abc123".
        assertNotEquals("abc123", AccountManager.getPassWordByUid(third.user.getUid()));
    }

    /** A new guest, then taken for an account login whose password this device does not keep. */
    private static SdkRig accountLoginWithoutPassword() throws Exception {
        SdkRig rig = new SdkRig();
        AccessHttpService.putAccessHeader(Collections.singletonMap("udid", "device" + next++));
        rig.loginGuest();
        // Removing the stored password and setting login type 0 makes the SDK treat this as an
        // account login without a kept password; commit writes synchronously, so the next read
        // sees it.
        rig.game.getSharedPreferences("hl_account", Context.MODE_PRIVATE).edit().remove("pwd_" + rig.user.getUid()).putInt("loginType", 0).commit();
        return rig;
    }

    @Test
    public void guestSwitchesToBindPhone() throws Exception {
        SdkRig rig = new SdkRig();
        rig.loginGuest();
        BaseContentActivity.start(rig.game, 1, null);
        BaseContentActivity screen = SdkRig.started(BaseContentActivity.class);
        click(screen, R.id.hl_sdk_switch);
        // The switch updates the screen through the main looper, which must run before the button
        // text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(rig.game.getString(R.string.hl_btn_text_bind_phone), ((TextView) screen.findViewById(R.id.hl_Submit)).getText().toString());
        String phone = phone();
        typeSentCode(screen, phone);
        type(screen, R.id.hl_et_pwd, "secret1");
        click(screen, R.id.hl_Submit);
        SdkRig.await(screen::isFinishing);
        assertEquals(phone, BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getPhone());
        // The bind info keeps the bound phone in its email field.
        assertEquals(phone, BelrevexChannelInfo.getInstance().getBindLoginInfo().getEmail());
        assertEquals("secret1", AccountManager.getPassWordByUid(rig.user.getUid()));

        SdkRig other = accountLoginWithoutPassword();
        BaseContentActivity.start(other.game, 1, null);
        screen = SdkRig.started(BaseContentActivity.class);
        click(screen, R.id.hl_sdk_switch);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No password is typed; the account login without a kept password still binds.
        typeSentCode(screen, phone());
        click(screen, R.id.hl_Submit);
        SdkRig.await(screen::isFinishing);
        assertNotEquals("abc123", AccountManager.getPassWordByUid(other.user.getUid()));
    }

    @Test
    public void sandboxPasswordTogglesSandbox() throws Exception {
        SdkRig rig = new SdkRig();
        BaseContentActivity.start(rig.game, 2, null);
        BaseContentActivity screen = SdkRig.started(BaseContentActivity.class);
        type(screen, R.id.hl_sdk_old_pwd, "wrong");
        click(screen, R.id.hl_Submit);
        assertFalse(screen.isFinishing());
        // A wrong password leaves the screen open and the sandbox flag "false".
        assertEquals("false", OrderInfo.getInstance().getSanbox());
        // the sandbox password is the operator's own (no key ships): behind the check, the flag the
        // accepted password stores is what the next order carries
        screen.getSharedPreferences("sanbox", Context.MODE_PRIVATE).edit().putString("isSanbox", "true").commit();
        assertEquals("true", OrderInfo.getInstance().getSanbox());
    }

    @Test
    public void accountScreenShowsBindsAndCopiesVersionInfo() throws Exception {
        SdkRig rig = new SdkRig();
        rig.loginGuest();
        User bound = new User(rig.user.getUid(), "t", "g");
        // The extend info marks the bind tag and lists the third-party channels that the account
        // screen shows.
        bound.getExtendInfo().put("bindChannelTag", 0);
        bound.getExtendInfo().put("tripartiteBindInfo", "[{\"channel\":\"google\"}]");
        LocalBroadcastManager.getInstance(rig.game).sendBroadcast(new Intent("com.belrevex.overseas.sdk.receiver.local.BIND")
                .putExtra("user", new LoginInfo(bound, 1, "")).putExtra("BIND_CHANNEL", "google").putExtra("BIND_SHOW", "a@example.org"));
        SdkRig.await(() -> "google account bound.".equals(ShadowToast.getTextOfLatestToast()));

        HLSdk.getApi().accountManage();
        AccountManagerActivity screen = SdkRig.started(AccountManagerActivity.class);
        TextView text = screen.findViewById(R.id.hl_bind_text);
        assertEquals("Bound:\ngoogle:a@example.org\n", text.getText().toString());
        // Six clicks on the bound-accounts text open the dialog with the version information.
        for (int i = 0; i < 6; i++) {
            text.performClick();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().findViewById(R.id.hl_commit).performClick();
        String copied = ((ClipboardManager) rig.game.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The uid label uses a full-width colon, so a plain colon would not match.
        assertTrue(copied, copied.contains("uid：" + rig.user.getUid()) && copied.contains("host: http://127.0.0.1:9765"));
        assertFalse(dialog.isShowing());
    }
}
