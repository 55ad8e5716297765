/*
 * Checks how device identifiers reach the request headers and how the crash handler chains. The
 * GAID is read while no game activity exists, held on the channel's static field, copied into
 * HLSdk and the SDK headers, and then cleared when the game starts. OAID results from
 * MiitInterface are appended to the "extra" header only on success, and only the first time. The
 * crash handler calls the given handler first and then the one installed before it.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.bugly.BuglyDefaultImpl;
import com.belrevex.open.fastaccess.channel.msa.MiitInterface;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.SdkRig;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.mellaren.of.kings.GameLaunch;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The advertising id, the OAID headers and the crash handler. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdsAndCrashTest {
    /** Found before the game's activity exists, the GAID waits for it and is reported once. */
    @Test
    public void gaidGoesToTheHeadersAndWaitsForTheGame() throws Exception {
        String gaid = AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId();
        // With no activity, the channel keeps the id in its static gaid field until the game
        // starts.
        BELREVEX_GLOBALChannelInterfaceImpl.activity = null;
        AccessChannelApplication.getGaid(RuntimeEnvironment.getApplication());
        // getGaid works asynchronously, so the test waits until the static field holds the id.
        SdkRig.await(() -> gaid.equals(BELREVEX_GLOBALChannelInterfaceImpl.gaid));
        assertEquals(gaid, HLSdk.googleADID);
        assertEquals(gaid, com.belrevex.overseas.sdk.util.AccessHttpService.getHeaders().get("gaid"));
        // the channel's start hands the GAID on before the SDK exists, without a NullPointerException
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // A PrintStream with autoflush, so stack traces printed during start appear in the buffer
        // at once.
        System.setErr(new PrintStream(printed, true));
        try {
            GameLaunch.start();
        } finally {
            System.setErr(err);
        }
        assertFalse(printed.toString(), printed.toString().contains("NullPointerException"));
        // Start clears the held id once it has been handed on, so it is reported only once.
        assertNull(BELREVEX_GLOBALChannelInterfaceImpl.gaid);
    }

    @Test
    public void oaidIsAddedToTheDeviceHeadersOnce() {
        AccessHttpService.putHeader("extra", "model:x");
        // A call marked unsuccessful leaves the existing extra header untouched.
        MiitInterface.OnIdsAvalid(false, "o0", "", "", "not supported");
        assertEquals("model:x", AccessHttpService.getHeaders().get("extra"));
        MiitInterface.OnIdsAvalid(true, "o 1", "v1", "a1", "");
        // The oaid header takes each new value, here "o2", but extra keeps only the first
        // successful ids, with the space in "o 1" form-encoded as "o+1".
        MiitInterface.OnIdsAvalid(true, "o2", "v2", "", "");
        assertEquals("o2", AccessHttpService.getHeaders().get("oaid"));
        assertEquals("model:x,oaid:o+1,vaid:v1,aaid:a1", AccessHttpService.getHeaders().get("extra"));
    }

    /** A crash goes to the given handler, then to the handler that was there before. */
    @Test
    public void crashHandlerHandsTheCrashOn() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<String> handled = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handled.add("default " + e.getMessage()));
        BuglyDefaultImpl.getInstance().initCrashReport(RuntimeEnvironment.getApplication(), null, null, (t, e) -> handled.add("custom " + e.getMessage()));
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // The previous handler is restored before asserting, so a failed assertion does not leave
        // the test's handler installed.
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals("[custom boom, default boom]", handled.toString());
    }
}
