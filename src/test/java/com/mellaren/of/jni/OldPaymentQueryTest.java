/*
 * Starts the game through GameLaunch and checks that the static Jni call for purchase history is
 * served by the activity's PayGoogle. That payment object must already report a successful init,
 * and the query's completion shows as a West log line only after the main looper runs its posted
 * work.
 */
package com.mellaren.of.jni;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mellaren.of.PayGoogle;
import com.mellaren.of.kings.EmpireActivity;
import com.mellaren.of.kings.GameLaunch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Jni.queryHistoryPurchase reaches the game's PayGoogle through IF.m_payment. */
@RunWith(RobolectricTestRunner.class)
public class OldPaymentQueryTest {
    @Test
    public void queryHistoryPurchaseReachesPayGoogle() {
        EmpireActivity game = GameLaunch.start();
        assertTrue(game.m_payment instanceof PayGoogle);
        assertTrue(((PayGoogle) game.m_payment).m_isInitSuccess);

        Jni.queryHistoryPurchase();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("West").stream().anyMatch(l -> l.msg.equals("West queryPurchaseOrder finish")));
    }
}
