package com.mellaren.of.kings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.belrevex.overseas.sdk.SdkRig;
import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.stub.AccountServer;
import com.belrevex.stub.OpenApiServer;
import com.cocos2d.plugin.downloader.UnityDownloaderService;

import org.cocos2dx.ext.EngineLog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Launches the game as the launcher does, with the account and open API servers up; the download
 * service binds as the system would bind it.
 */
public final class GameLaunch {
    private GameLaunch() {
    }

    public static ActivityController<EmpireActivity> controller() {
        try {
            AccountServer.start();
            OpenApiServer.start();
            SdkRig.newProcess();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UnityDownloaderService.class),
                Robolectric.setupService(UnityDownloaderService.class).onBind(null));
        return Robolectric.buildActivity(EmpireActivity.class);
    }

    /** The controller of the game that start() launched last. */
    public static ActivityController<EmpireActivity> launched;

    /** Starts the game; returns once its channel has answered the init (and opened its login screen). */
    public static EmpireActivity start() {
        try {
            int skip = EngineLog.lines().size();
            launched = controller().setup();
            EmpireActivity game = launched.get();
            awaitEngine(skip, "native nativeOnInitSuccess");
            return game;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the game and logs in as a new guest on the login screen that the channel opens. */
    public static EmpireActivity loggedIn() throws Exception {
        int skip = EngineLog.lines().size();
        EmpireActivity game = start();
        SdkRig.started(BaseContentActivity.class);
        awaitEngine(skip, "native nativeOnLoginSuccess");
        return game;
    }

    /** Runs the main looper until the engine gets a line starting with prefix (after skip lines), and answers it. */
    public static String awaitEngine(int skip, String prefix) throws Exception {
        for (int i = 0; i < 500; i++) {
            String line = EngineLog.find(skip, prefix);
            if (line != null) {
                return line;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("the engine got no " + prefix);
    }
}
