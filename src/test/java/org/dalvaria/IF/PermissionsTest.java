/*
 * Checks EmpireActivity's permission requests and what each granted or denied answer starts. The
 * answer helper plays the system's permission screen: it takes the next started activity that
 * lists permission names, grants them if asked to, and returns one result code per name, so each
 * call settles one pending request. Storage is requested when the game starts, and the AR camera,
 * accounts and phone state permissions are requested by their own queries, so the tests answer the
 * requests in that order.
 */
package org.dalvaria.IF;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.mellaren.of.kings.EmpireActivity;
import com.mellaren.of.kings.GameLaunch;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.cocos2dx.ext.EngineLog;
import org.cocos2dx.ext.Udid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Permission requests and what their answers start. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * Extra key under which the request intent lists its permission names and under which the
     * answer returns them, next to the results extra.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /** Answers the pending request as the system's permission screen does. */
    private static void answer(EmpireActivity game, int result) {
        IntentForResult request;
        do // the channel's login screen may be started after the request
            request = shadowOf(game).getNextStartedActivityForResult();
        while (request.intent.getStringArrayExtra(NAMES) == null);
        String[] names = request.intent.getStringArrayExtra(NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // Only a grant changes the application's permissions, so later checks see the permission
        // held; a denial leaves them unchanged.
        if (result == GRANTED)
            shadowOf(game.getApplication()).grantPermissions(names);
        shadowOf(game).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void grantsReachTheEngineAndSaveTheDeviceId() throws Exception {
        EmpireActivity game = GameLaunch.start();
        // The id is read before answering, so the copy written on grant can be compared with it.
        String uid = Udid.getUid();
        int skip = EngineLog.lines().size();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        // Granting storage makes the engine reset its device id and writes the id to the identity
        // file on external storage.
        answer(game, GRANTED);
        assertEquals("native nativeResetDeviceId", EngineLog.find(skip, "native nativeResetDeviceId"));
        File copy = new File(Environment.getExternalStorageDirectory(), "system/identity/" + game.getPackageName());
        assertEquals(uid, new String(Files.readAllBytes(copy.toPath())));

        // The first call returns 4 and starts a request; after the grant, the same call returns 1
        // and the engine is told true.
        assertEquals(4, game.getARCameraPermission());
        answer(game, GRANTED);
        assertEquals("native nativeSetARPermissionCallBack true", EngineLog.find(skip, "native nativeSetARPermissionCallBack"));
        assertEquals(1, game.getARCameraPermission());

        assertFalse(game.isHaveGetAccountsPermission());
        // The accounts request uses request code 2, and the query answers false until the grant.
        assertEquals(2, shadowOf(game).getLastRequestedPermission().requestCode);
        answer(game, GRANTED);
        assertTrue(game.isHaveGetAccountsPermission());

        // The mycard check asks for phone state itself and answers false until that permission is
        // granted.
        assertFalse(IF.isMycardPermissionAvailable());
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        answer(game, GRANTED);
        assertTrue(IF.isMycardPermissionAvailable());
    }

    @Test
    public void deniedAnswersSaveNothingAndTellTheEngineNo() throws Exception {
        EmpireActivity game = GameLaunch.start();
        Udid.getUid();
        int skip = EngineLog.lines().size();
        // Denying storage sends no device id reset to the engine.
        answer(game, DENIED);
        assertNull(EngineLog.find(skip, "native nativeResetDeviceId"));
        assertEquals(4, game.getARCameraPermission());
        answer(game, DENIED);
        assertEquals("native nativeSetARPermissionCallBack false", EngineLog.find(skip, "native nativeSetARPermissionCallBack"));
        // After the AR denial, the engine is told false, and the query that does not request
        // returns 2.
        assertEquals(2, game.getARCameraPermissionWithoutRequest());
    }
}
