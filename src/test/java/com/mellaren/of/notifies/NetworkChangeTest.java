package com.mellaren.of.notifies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.mellaren.of.kings.EmpireActivity;
import com.mellaren.of.kings.GameLaunch;

import java.util.List;

import org.cocos2dx.ext.EngineLog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A connection change reaches the engine (once, through the receiver the game registers) on the GL thread when the device is online, not when it is offline. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {
    @Test
    public void onlineChangeReachesTheEngineOnTheGlThread() throws Exception {
        EmpireActivity game = GameLaunch.start();
        shadowOf(Looper.getMainLooper()).idle();
        // Android 7+ hands this broadcast to no receiver in the manifest
        assertTrue(game.getPackageManager().queryBroadcastReceivers(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), 0).isEmpty());
        int skip = EngineLog.lines().size();
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertNull(EngineLog.find(skip, "native nativeNetworkAvailable"));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = EngineLog.lines();
        assertEquals(1, lines.subList(skip, lines.size()).stream().filter(l -> l.equals("native nativeNetworkAvailable")).count());

        skip = EngineLog.lines().size();
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(EngineLog.find(skip, "native nativeNetworkAvailable"));
    }
}
