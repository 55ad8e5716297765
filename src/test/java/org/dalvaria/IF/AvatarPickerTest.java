/*
 * Follows EmpireActivity's avatar picker through to the engine. showPicturePicker1 starts the
 * camera, and the camera's result starts a crop. The crop's result saves the picture on external
 * storage, named after the two arguments, and passes the path to the engine. showPicturePicker2
 * starts an album pick instead and then crops the chosen picture. Results go back through
 * receiveResult in the order the activity started the requests, and each request code tells the
 * activity which step is answering.
 */
package org.dalvaria.IF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.mellaren.of.kings.EmpireActivity;
import com.mellaren.of.kings.GameLaunch;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.ext.EngineLog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

/** The avatar picker, from the camera or the album through the crop to the engine. */
@RunWith(RobolectricTestRunner.class)
public class AvatarPickerTest {
    @Test
    public void pictureFromCameraIsCroppedSavedAndHandedToTheEngine() throws Exception {
        // Mounted storage, both permissions and the camera feature are set up before the picker
        // runs, so its first started activity is the camera capture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EmpireActivity game = GameLaunch.start();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);

        game.showPicturePicker1(1002, 3);
        IntentForResult capture = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera is started with 7200, its crop with 7202, and the album's crop with 7203.
        assertEquals(7200, capture.requestCode);
        shadowOf(game).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(7202, crop.requestCode);
        // The crop asks for an output 360 pixels wide, matching the 360 by 360 picture written
        // below.
        assertEquals(360, crop.intent.getIntExtra("outputX", 0));

        // The crop intent names the file it expects the picture in, and the test writes a real
        // JPEG there itself because no crop activity runs.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The count is taken before the crop result, so the search only finds the line sent for
        // this save.
        int skip = EngineLog.lines().size();
        shadowOf(game).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // Arguments 1002 and 3 from the first call give the saved name 1002_3.jpg.
        File saved = new File(Environment.getExternalStorageDirectory(), "1002_3.jpg");
        assertTrue(saved.exists());
        assertEquals("native nativeSendHeadImgUrl " + saved.getAbsolutePath(), EngineLog.find(skip, "native nativeSendHeadImgUrl"));

        game.showPicturePicker2(1002, 4);
        IntentForResult album = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The album answers with the cropped file's Uri, and the next crop must be started on that
        // same Uri.
        shadowOf(game).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
        crop = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(cropped), crop.intent.getData());
        assertEquals(7203, crop.requestCode);
    }
}
