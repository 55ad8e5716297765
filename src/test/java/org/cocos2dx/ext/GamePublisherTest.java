package org.cocos2dx.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrevex.open.fastaccess.channel.RecordingChannel;
import com.mellaren.of.kings.GameLaunch;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** G3: the engine's publisher calls reach FastSdk's channel through GameContext, and its answers reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class GamePublisherTest {
    @Test
    public void publisherCallsReachTheChannelAndAnswersTheEngine() throws Exception {
        RecordingChannel channel = RecordingChannel.install();
        GameLaunch.start();
        shadowOf(Looper.getMainLooper()).idle();
        channel.calls.clear();
        int skip = EngineLog.lines().size();

        GamePublisher.showMemberCenter();
        GamePublisher.doEvent("ACTION_LEVEL_UP", "", "", "u1", "Ann", "9", "z1", "s1");
        GamePublisher.doLogout();
        GamePublisher.doExit();
        GamePublisher.doLogin();
        GamePublisher.doLogin();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(channel.calls.containsAll(Arrays.asList("accountManage", "setUserExtData 2", "logout", "exit")));
        assertNotNull(EngineLog.find(skip, "native nativeLogout"));
        assertNotNull(EngineLog.find(skip, "native nativeQuitGame"));
        // a second doLogin while the first is pending asks no second login; setLoginState does
        assertEquals(1, Collections.frequency(channel.calls, "login"));
        GamePublisher.setLoginState();
        assertEquals(2, Collections.frequency(channel.calls, "login"));
        assertNotNull(EngineLog.find(skip, "native nativeOnLoginSuccess 7"));
    }
}
