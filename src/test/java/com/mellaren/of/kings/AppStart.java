package com.mellaren.of.kings;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;

import com.belrevex.stub.GameServer;

import java.time.Duration;
import java.util.List;

import org.cocos2dx.ext.EngineLog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start command (README): starts the game server stand-in and the game, runs it a few seconds, prints its log and the engine's lines. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("game server stand-in on loopback port " + GameServer.start());
        int engineLines = EngineLog.lines().size();
        EmpireActivity game = GameLaunch.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("notification channel wc_notify: " + game.getSystemService(NotificationManager.class).getNotificationChannel("wc_notify").getName());
        System.out.println("permission asked: " + String.join(",", shadowOf(game).getLastRequestedPermission().requestedPermissions));
        System.out.println("service started: " + shadowOf(game.getApplication()).getNextStartedService());
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            System.out.println("log " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
        List<String> engine = EngineLog.lines();
        for (String line : engine.subList(engineLines, engine.size()))
            System.out.println(line);
    }
}
