package com.mellaren.of.kings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.os.Looper;

import com.belrevex.open.fastaccess.channel.RecordingChannel;
import com.elex.chatservice.controller.JniController;

import java.util.Arrays;

import org.cocos2dx.ext.EngineLog;
import org.dalvaria.IF.IF;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** G1: the launcher start runs IF's and EmpireActivity's steps and the channel's init and login. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Test
    public void launchRunsTheStartStepsUpToChannelLogin() throws Exception {
        int skip = EngineLog.lines().size();
        RecordingChannel channel = RecordingChannel.install();
        EmpireActivity game = GameLaunch.start();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(game, IF.getInstance());
        assertNotNull(EngineLog.find(skip, "native initPackageData"));
        assertSame(game, JniController.jniHelper);
        assertEquals("Empire", game.getSystemService(NotificationManager.class).getNotificationChannel("wc_notify").getName());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        assertEquals("native nativeSetFromCountry US", EngineLog.find(skip, "native nativeSetFromCountry"));

        assertTrue(channel.calls.containsAll(Arrays.asList("onCreate", "applicationInit", "onStart", "onResume", "login")));
        assertEquals("native nativeOnInitSuccess init ok", EngineLog.find(skip, "native nativeOnInitSuccess"));
        // the google channel reports the Play Games player id as the channel uid
        assertEquals("native nativeOnLoginSuccess 7 google p7 true true", EngineLog.find(skip, "native nativeOnLoginSuccess"));
        assertEquals("native nativeCallPayInfo gold_1:99;", EngineLog.find(skip, "native nativeCallPayInfo"));
    }
}
