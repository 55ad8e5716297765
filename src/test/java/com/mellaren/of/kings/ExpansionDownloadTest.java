/*
 * Drives the activity lifecycle by hand to test expansion-file handling. Create must start the
 * downloader service, and a resume without the file must not unpack. After a stop, the file is
 * created at the path Helpers.getMainExpansionFile gives, and the restart and resume that follow
 * must unpack it. Engine calls are looked up in EngineLog from the skip index on.
 */
package com.mellaren.of.kings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cocos2d.plugin.downloader.UnityDownloaderService;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;

import org.cocos2dx.ext.EngineLog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A missing expansion file starts the download service; the completed state unpacks it. */
@RunWith(RobolectricTestRunner.class)
public class ExpansionDownloadTest {
    @Test
    public void missingObbIsDownloadedThenUnpacked() throws Exception {
        // Lines logged before this point, for example by earlier tests in the same process, are
        // ignored by find(skip, ...).
        int skip = EngineLog.lines().size();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<EmpireActivity> game = GameLaunch.controller().create();
        assertEquals(UnityDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        game.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("not downloaded yet", EngineLog.find(skip, "native nativeUnpackObb"));

        // The stop and restart let resume run a second time, now with the file in place.
        game.pause().stop();
        File obb = Helpers.getMainExpansionFile(app);
        obb.getParentFile().mkdirs();
        // The file is created empty; only its presence changes between the two resumes.
        obb.createNewFile();
        game.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(EngineLog.find(skip, "native nativeUnpackObb"));
        // The file is removed only here, so a failed assertion above leaves it on disk.
        obb.delete();
    }
}
