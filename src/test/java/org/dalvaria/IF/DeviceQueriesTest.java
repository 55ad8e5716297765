/*
 * Runs IF's static device queries against Robolectric's shadows, setting each source up just
 * before it is queried. Ad tracking comes from a secure setting, brightness from the window and
 * the system setting, then the file paths, the network type from the connectivity shadow, and the
 * notification icon. The last part goes through the chat library's static tracker and JNI helper
 * and checks what the engine received in EngineLog, counting lines from before the first query.
 */
package org.dalvaria.IF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.elex.chatservice.controller.JniController;
import com.elex.chatservice.model.MailManager;
import com.elex.chatservice.util.LogUtil;
import com.mellaren.of.kings.EmpireActivity;
import com.mellaren.of.kings.GameLaunch;

import java.io.File;

import org.cocos2dx.ext.EngineLog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** IF's device and system queries, its toast, and its tracker and JNI bridge for the chat. */
@RunWith(RobolectricTestRunner.class)
public class DeviceQueriesTest {
    @Test
    public void queriesAnswerFromTheDeviceAndTheChatBridgeReachesTheEngine() throws Exception {
        // The setting is written before the game starts, so the query sees the limit flag at 1.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "limit_ad_tracking", 1);
        EmpireActivity game = GameLaunch.start();
        int skip = EngineLog.lines().size();
        assertTrue(IF.isLimitAdTrackingEnabled());

        IF.setBrightness(0.3f);
        assertEquals(0.3f, game.getWindow().getAttributes().screenBrightness, 0f);
        Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        // The system brightness setting uses a scale of 0 to 255: 51 / 255 = 0.2.
        assertEquals(0.2f, IF.getDefaultBrightness(), 1e-6f);

        File cached = new File(game.getCacheDir(), "old/page.html");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        // clearApplicationData must remove files nested below the cache directory.
        game.clearApplicationData();
        assertFalse(cached.exists());
        assertEquals(game.getExternalFilesDir(null).getAbsolutePath(), IF.getExternalFileDir());

        // The default shadow network is mobile; with no active network, the query returns -1.
        assertEquals(ConnectivityManager.TYPE_MOBILE, IF.getNetWorkType());
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(-1, IF.getNetWorkType());

        game.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(com.starring.wc.gp.R.drawable.notification_icon_new, IF.getNotifyIcon(0));

        // The tracker's event reaches the AppEventsLogger log with its single parameter shown as a
        // bundle.
        LogUtil.tracker.trackMessage("chat_send", "channel", "2");
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").stream().anyMatch(l -> l.msg.equals("chat_send Bundle[{channel=2}]")));
        MailManager.tracker.transportMail("mail-1", true);
        // Both JNI helper calls reach the engine with their arguments; getNameById returns an
        // empty name here, yet its call is still logged with 42.
        JniController.jniHelper.excuteJNIVoidMethod("modifyChatRoomName", new Object[]{"room1", "Knights"});
        String name = JniController.jniHelper.excuteJNIMethod("getNameById", new Object[]{"42"});
        assertEquals("", name);
        assertEquals("native transportMailInfo mail-1 true", EngineLog.find(skip, "native transportMailInfo"));
        assertEquals("native modifyChatRoomName room1 Knights", EngineLog.find(skip, "native modifyChatRoomName"));
        assertEquals("native getNameById 42", EngineLog.find(skip, "native getNameById"));
    }
}
