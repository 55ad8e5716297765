package com.mellaren.of.kings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.belrevex.stub.GameServer;

import java.time.Duration;
import java.util.List;

import org.cocos2dx.ext.EngineLog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (README): starts the game server stand-in and the game, runs it a few seconds
 * (opening each screen it starts, as the system would), prints its log and the engine's lines.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The game server is started first and its loopback port is printed, so the game's
        // requests have somewhere to go.
        System.out.println("game server stand-in on loopback port " + GameServer.start());
        // Engine lines already present are counted so that only this run's lines are printed at
        // the end.
        int engineLines = EngineLog.lines().size();
        EmpireActivity game = GameLaunch.start();
        // 300 rounds of 10 ms looper time plus 10 ms of real sleep let work posted from background
        // threads reach the main looper as well.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent screen = shadowOf(game.getApplication()).getNextStartedActivity();
            // An intent without a component cannot be built as an activity; it has already been
            // taken from the queue, so it is skipped.
            if (screen != null && screen.getComponent() != null) {
                System.out.println("screen opened: " + screen);
                Robolectric.buildActivity((Class<Activity>) Class.forName(screen.getComponent().getClassName()), screen).setup();
            }
            Thread.sleep(10);
        }
        // These lookups expect start-up to have created channel wc_notify and asked for a
        // permission; if either is missing the call throws and the run fails.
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
