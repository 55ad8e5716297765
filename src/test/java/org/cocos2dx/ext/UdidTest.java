/*
 * Checks where Udid.getUid takes the game's id from. With nothing saved, it makes 32 hex digits
 * with an optional prefix and a suffix after a comma, sets isNewInstallDevice, and saves the id in
 * the .loginfo preferences under md5. A copy on external storage is preferred over a new id, and
 * the system setting named uuid is preferred over that copy. The first test also checks the SHA1
 * helper against a known digest, and checks that CheckEmulatorBuild accepts a real phone's build
 * fields.
 */
package org.cocos2dx.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import com.mellaren.of.kings.EmpireActivity;
import com.mellaren.of.kings.GameLaunch;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The device id the game identifies itself with. */
@RunWith(RobolectricTestRunner.class)
public class UdidTest {
    @Test
    public void newDeviceGetsAGeneratedIdThatIsKept() {
        EmpireActivity game = GameLaunch.start();
        // The flag is cleared first, so the assertion below proves that getUid set it for this new
        // id.
        Udid.isNewInstallDevice = false;
        String id = Udid.getUid();
        assertTrue(id, id.matches("(emula_|filemula_)?[0-9a-f]{32},\\S+"));
        assertTrue(Udid.isNewInstallDevice);
        assertEquals(id, game.getSharedPreferences(".loginfo", Context.MODE_PRIVATE).getString("md5", null));
        // A second call returns the saved id instead of generating another one.
        assertEquals(id, Udid.getUid());
        // "abc" is the standard SHA-1 test vector; the helper returns the whole 20-byte digest as
        // lowercase hex.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Udid.SHA1("abc"));

        // a phone whose serial apps may no longer read is no emulator
        ShadowBuild.setBoard("husky");
        ShadowBuild.setBrand("google");
        ShadowBuild.setDevice("husky");
        ShadowBuild.setHardware("husky");
        ShadowBuild.setModel("Pixel 8 Pro");
        ShadowBuild.setProduct("husky");
        ShadowBuild.setFingerprint("google/husky/husky:15/AP4A.250205.002/12821496:user/release-keys");
        // Only the serial reads unknown, and every other build field belongs to a real device, so
        // that serial alone must not mark the device as an emulator.
        ShadowBuild.setSerial("unknown");
        assertFalse(Udid.CheckEmulatorBuild());
    }

    @Test
    public void systemSettingThenSdCopyComeBeforeANewId() throws Exception {
        EmpireActivity game = GameLaunch.start();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File copy = new File(Environment.getExternalStorageDirectory(), "system/identity/" + game.getPackageName());
        copy.getParentFile().mkdirs();
        // The copy holds an id, a comma and a model name, and getUid returns it unchanged once
        // storage may be read.
        Files.write(copy.toPath(), "0a1b,Pixel".getBytes(StandardCharsets.UTF_8));
        assertEquals("0a1b,Pixel", Udid.getUid());
        // Once uuid is set as a system setting, it wins over the storage copy on the next call.
        Settings.System.putString(game.getContentResolver(), "uuid", "sys-7");
        assertEquals("sys-7", Udid.getUid());
    }
}
