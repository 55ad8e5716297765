package org.cocos2dx.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.SdkRig;
import com.belrevex.overseas.sdk.activity.AccountManagerActivity;
import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.mellaren.of.kings.EmpireActivity;
import com.mellaren.of.kings.GameLaunch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The engine's publisher calls reach the channel through GameContext and FastSdk, and its answers reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class GamePublisherTest {
    @Test
    public void publisherCallsReachTheChannelAndAnswersTheEngine() throws Exception {
        EmpireActivity game = GameLaunch.loggedIn();
        int skip = EngineLog.lines().size();

        GamePublisher.showMemberCenter();
        SdkRig.started(AccountManagerActivity.class);
        // the channel hands the role's zone on as the server and its server as the zone
        GamePublisher.doEvent("ACTION_LEVEL_UP", "", "", "u1", "Ann", "9", "z1", "s1");
        assertEquals("z1", HLSdk.getServerId());
        assertEquals("s1", HLSdk.getZoneId());
        // a role event whose level the game does not know yet ("") is still a BI record
        GamePublisher.doEvent("ACTION_ENTER_SERVER", "", "", "u1", "Ann", "", "z1", "s1");
        SdkRig.await(() -> ShadowLog.getLogs().stream().anyMatch(log -> "BI 1 sent".equals(log.msg)));

        GamePublisher.doLogout();
        GameLaunch.awaitEngine(skip, "native nativeLogout");
        // a second doLogin while the first is pending asks no second login; setLoginState does
        GamePublisher.doLogin();
        GamePublisher.doLogin();
        GamePublisher.setLoginState();
        int loginScreens = 0;
        for (Intent started; (started = shadowOf(game.getApplication()).getNextStartedActivity()) != null; )
            loginScreens += BaseContentActivity.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName()) ? 1 : 0;
        assertEquals(2, loginScreens);

        GamePublisher.doExit();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        assertTrue(shadowOf(game.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
