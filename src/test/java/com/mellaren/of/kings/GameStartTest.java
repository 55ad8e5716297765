/*
 * Runs one logged-in launch and checks what it left behind. IF and JniController hold the
 * activity, the notification channel exists, storage permission was requested, and EngineLog holds
 * the native calls in their expected forms. A configuration change is then applied through the
 * controller that GameLaunch kept, and the same activity instance must still be running.
 */
package com.mellaren.of.kings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.res.Configuration;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.elex.chatservice.controller.JniController;

import org.cocos2dx.ext.EngineLog;
import org.dalvaria.IF.IF;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher start runs IF's and EmpireActivity's steps, the channel's init, its login (a new guest) and product list. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Test
    public void launchRunsTheStartStepsUpToChannelLogin() throws Exception {
        // skip is taken before loggedIn, so every line of this launch, init included, can be
        // found.
        int skip = EngineLog.lines().size();
        EmpireActivity game = GameLaunch.loggedIn();

        assertSame(game, IF.getInstance());
        assertNotNull(EngineLog.find(skip, "native initPackageData"));
        assertSame(game, JniController.jniHelper);
        assertEquals("Empire", game.getSystemService(NotificationManager.class).getNotificationChannel("wc_notify").getName());
        // getLastRequestedPermission reflects only the most recent request, so storage must be the
        // last permission asked.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        assertEquals("native nativeSetFromCountry US", EngineLog.find(skip, "native nativeSetFromCountry"));

        assertEquals("native nativeOnInitSuccess init success", EngineLog.find(skip, "native nativeOnInitSuccess"));
        Long uid = AbstractChannelInterfaceImpl.userLoginResponse.getUid();
        // The uid comes from the channel's login response, so the expected line follows whatever
        // id the login returned. It appears twice, followed by the two booleans as logged.
        assertEquals("native nativeOnLoginSuccess " + uid + " belrevex " + uid + " true true", EngineLog.find(skip, "native nativeOnLoginSuccess"));
        // the charge server's products, priced by the store
        assertEquals("native nativeCallPayInfo wcdiamond_499:499;wcdiamond_999:999;", GameLaunch.awaitEngine(skip, "native nativeCallPayInfo"));

        // a rotation reaches the running game; it is not re-created
        Configuration turned = new Configuration(game.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // launched is the controller of the most recent start(), which loggedIn called, so it
        // drives this same game.
        GameLaunch.launched.configurationChange(turned);
        // If the change had re-created the activity, get() would return a new instance and this
        // would fail.
        assertSame(game, GameLaunch.launched.get());
    }
}
