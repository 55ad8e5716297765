package com.mellaren.of.notifies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.mellaren.of.kings.EmpireActivity;
import com.mellaren.of.kings.GameLaunch;

import org.cocos2dx.ext.EngineLog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** G7: a connection change reaches the engine on the GL thread when the device is online, not when it is offline. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {
    @Test
    public void onlineChangeReachesTheEngineOnTheGlThread() throws Exception {
        EmpireActivity game = GameLaunch.start();
        shadowOf(Looper.getMainLooper()).idle();
        int skip = EngineLog.lines().size();
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertNull(EngineLog.find(skip, "native nativeNetworkAvailable"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("native nativeNetworkAvailable", EngineLog.find(skip, "native nativeNetworkAvailable"));

        skip = EngineLog.lines().size();
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(EngineLog.find(skip, "native nativeNetworkAvailable"));
    }
}
