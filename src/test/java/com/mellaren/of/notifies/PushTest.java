/*
 * Feeds Firebase-style intents straight into the messaging services and checks the notifications
 * after each one. Plain pushes merge into one inbox notification, a picture push is posted on its
 * own, and "clearall" leaves only the new push. The test then taps the inbox with no processes
 * listed, runs the intent service that the tap started, and checks the game launch and the stored
 * goto and push data. Finally a token push and a stored GCM id must reach the engine. Each step
 * builds on the notifications and static fields the earlier ones left.
 */
package com.mellaren.of.notifies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;

import com.mellaren.of.kings.EmpireActivity;
import com.mellaren.of.kings.GameLaunch;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.cocos2dx.ext.Device;
import org.cocos2dx.ext.EngineLog;
import org.dalvaria.IF.Jni;
import org.dalvaria.notifies.LocalNotificationIntentService;
import org.dalvaria.notifies.LocalNotificationManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pushes become notifications; a tap opens the game with the push's data; token and GCM id reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /**
     * extras are name/value pairs, and an odd count throws ArrayIndexOutOfBoundsException at the
     * last name. Each call builds a new service, runs onCreate, then one onStartCommand with start
     * id 1.
     */
    private void deliver(Class<? extends Service> service, String... extras) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "server");
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    /**
     * Arrays.toString gives "[a, b]", or "null" when the notification has no lines array.
     */
    private String lines(Notification n) {
        return Arrays.toString(n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
    }

    @Test
    public void pushesArePostedAndATapOpensTheGameWithTheirData() throws Exception {
        int skip = EngineLog.lines().size();
        // The spaces around " Castle attacked " are gone in the inbox lines asserted below.
        deliver(FirebaseCustomMessagingService.class, "cok_push", " Castle attacked ");
        deliver(FirebaseCustomMessagingService.class, "alert", "Troops ready");
        Notification inbox = shadowOf(notifications).getNotification(LocalNotificationManager.INBOX_ID);
        assertEquals("Empire", inbox.extras.getString(Notification.EXTRA_TITLE));
        // EXTRA_TEXT holds only the latest push, while the lines hold all of them, oldest first.
        assertEquals("Troops ready", inbox.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("[Castle attacked, Troops ready]", lines(inbox));
        assertEquals("wc_notify", inbox.getChannelId());

        File picture = new File(app.getCacheDir(), "hero.png");
        // A 7 by 5 RGB PNG in the cache dir; the width 7 checked on the decoded bitmap shows the
        // file named by bigPictureUri was loaded.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", picture);
        deliver(FirebaseCustomMessagingService.class, "cok_push", "New hero", "big_pic_push", "1", "bigPictureUri", picture.getPath());
        // Two are active: the inbox, and the picture push posted apart from it.
        assertEquals(2, shadowOf(notifications).size());
        // Picks the active notification whose id is not INBOX_ID; get() throws if there is none.
        Notification big = Arrays.stream(notifications.getActiveNotifications())
                .filter(s -> s.getId() != LocalNotificationManager.INBOX_ID).findFirst().get().getNotification();
        assertEquals("New hero", big.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(7, ((Bitmap) big.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        assertEquals("wc_notify", big.getChannelId());

        deliver(FirebaseCustomMessagingService.class, "cok_push", "Welcome back", "clearall", "1", "cok_push_type", "3", "goto_type", "mail");
        // clearall removes the picture notification, and the inbox lines restart with this push
        // alone.
        assertEquals(1, shadowOf(notifications).size());
        inbox = shadowOf(notifications).getNotification(LocalNotificationManager.INBOX_ID);
        assertEquals("[Welcome back]", lines(inbox));

        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.emptyList());
        inbox.contentIntent.send();
        // The tap starts LocalNotificationIntentService, which Robolectric only records, so it is
        // built from the recorded intent and handleIntent is called by hand.
        Robolectric.buildIntentService(LocalNotificationIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(EmpireActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("mail", Jni.getGotoType());
        assertEquals("3", LocalNotificationManager.pushTypeData);
        // pushClickData holds the push as JSON text; only its body field is checked.
        assertTrue(LocalNotificationManager.pushClickData.contains("\"body\":\"Welcome back\""));

        deliver(FirebaseCustomInstanceIdService.class, "token", "tok-1");
        assertEquals("native nativeSetParseRegisterId tok-1", EngineLog.find(skip, "native nativeSetParseRegisterId"));

        // commit writes synchronously, so regId is stored before the launch reads preferences.
        app.getSharedPreferences("com.google.android.gcm", 0).edit().putString("regId", "reg-9").commit();
        GameLaunch.start();
        // The goto type "mail" set by the tap is still returned after the new start, now through
        // Device.
        assertEquals("mail", Device.getGotoType());
        // Polls EngineLog up to 50 times, 100 ms apart (about 5 s), before the final assertion.
        for (int i = 0; i < 50 && EngineLog.find(skip, "native nativeSetGcmRegisterId") == null; i++)
            Thread.sleep(100);
        assertEquals("native nativeSetGcmRegisterId reg-9", EngineLog.find(skip, "native nativeSetGcmRegisterId"));
    }
}
