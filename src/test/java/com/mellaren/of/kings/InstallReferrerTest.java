/*
 * Checks the referrer round trip. After launch nothing is stored; after a broadcast carrying a
 * referrer extra, AdInstallRefMonitor returns that exact string for the game.
 */
package com.mellaren.of.kings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.apps.analytics.AdInstallRefMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The install referrer broadcast is kept and given back for the game server's login. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
    @Test
    public void referrerBroadcastIsKeptForTheLogin() {
        EmpireActivity game = GameLaunch.start();
        assertNull(AdInstallRefMonitor.checkAdInstalledRef(game));
        game.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad7"));
        // The broadcast is delivered through the main looper, so the receiver has not run until it
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=ad7", AdInstallRefMonitor.checkAdInstalledRef(game));
    }
}
