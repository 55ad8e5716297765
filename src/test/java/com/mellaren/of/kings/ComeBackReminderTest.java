/*
 * Runs one whole reminder cycle. The test launches through GameLaunch, finishes the game and reads
 * the alarm that Robolectric recorded. It then launches again to see the schedule emptied, and
 * finally fires the alarm's saved PendingIntent by hand to check the notification it posts. The
 * alarm object is read before the second launch, so its operation can still be sent after the
 * schedule is cleared.
 */
package com.mellaren.of.kings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Finishing the game sets tomorrow's 22 o'clock alarm; it posts the come-back notification, and a new start cancels it. */
@RunWith(RobolectricTestRunner.class)
public class ComeBackReminderTest {
    @Test
    public void finishGameSetsTheReminderThatPostsTheComeBackNotification() throws Exception {
        EmpireActivity game = GameLaunch.start();
        AlarmManager alarms = game.getSystemService(AlarmManager.class);
        game.finishGame();
        assertTrue(game.isFinishing());
        // peekNextScheduledAlarm returns the earliest pending alarm without removing it. If
        // finishGame scheduled nothing it returns null, and the next line stops with a
        // NullPointerException rather than an assertion failure.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Only the hour of the trigger time is checked, in the default time zone; the day is not.
        assertEquals(22, at.get(Calendar.HOUR_OF_DAY));

        GameLaunch.start();
        // A fresh start must cancel the pending reminder, so after it the recorded schedule is
        // empty.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(fired.getBooleanExtra("afk", false));
        // afk_day 1 is the count that the notification text below reads as "Day 1".
        assertEquals(1, fired.getIntExtra("afk_day", -1));
        alarm.operation.send();
        // send only queues the delivery; idling the main looper lets the receiver run before the
        // notifications are counted.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = game.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Empire", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Day 1 without you: your kingdom is waiting, my lord!", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("wc_notify", n.getChannelId());
    }
}
