/*
 * Calls IF's crash hooks after GameLaunch.start and reads what reached Crashlytics from the log
 * under the FirebaseCrashlytics tag. Each call leaves one line: a message, an exception as its
 * class and message, the user id, or a key=value pair, and saveLastcmd is stored under the key
 * lastcmd. The line starting with the Resume EmpireActivity key comes from the activity's
 * lifecycle, not from a call here, and its value is not checked.
 */
package org.dalvaria.IF;

import static org.junit.Assert.assertTrue;

import com.mellaren.of.kings.GameLaunch;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** IF's crash hooks, the game's last command and the lifecycle observer reach Crashlytics. */
@RunWith(RobolectricTestRunner.class)
public class CrashHooksTest {
    @Test
    public void crashHooksReachCrashlytics() {
        GameLaunch.start();
        IF.logToCrash("map loaded");
        IF.logToCrash(new IllegalStateException("no map"));
        IF.logGameID("1001");
        IF.logKeyValue("server", "s3");
        IF.getInstance().saveLastcmd("push.chat");

        // Order is not checked: containsAll only needs each expected line to appear somewhere in
        // the tag's log.
        List<String> report = ShadowLog.getLogsForTag("FirebaseCrashlytics").stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue(report.containsAll(List.of("collection true", "log map loaded", "exception java.lang.IllegalStateException: no map",
                "user 1001", "key server=s3", "key lastcmd=push.chat")));
        assertTrue(report.stream().anyMatch(m -> m.startsWith("key Resume EmpireActivity=")));
    }
}
