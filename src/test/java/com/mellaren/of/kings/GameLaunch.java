package com.mellaren.of.kings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.cocos2d.plugin.downloader.UnityDownloaderService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Launches the game as the launcher does; the download service binds as the system would bind it. */
public final class GameLaunch {
    private GameLaunch() {
    }

    public static ActivityController<EmpireActivity> controller() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UnityDownloaderService.class),
                Robolectric.setupService(UnityDownloaderService.class).onBind(null));
        return Robolectric.buildActivity(EmpireActivity.class);
    }

    public static EmpireActivity start() {
        return controller().setup().get();
    }
}
