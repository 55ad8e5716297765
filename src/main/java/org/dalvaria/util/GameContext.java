/*
 * Static shortcuts over IF.getInstance(), read again on each call, so they always follow the
 * instance IF currently holds.
 */
package org.dalvaria.util;

import android.app.Activity;

import org.dalvaria.IF.IF;
import org.dalvaria.stac.empire.publish.IPublishChannel;

/**
 * The running game: its activity and its publish channel.
 */
public class GameContext {
    public static IF getGameInstance() {
        return IF.getInstance();
    }

    public static Activity getActivityInstance() {
        // Returns the same object as getGameInstance, typed as an Activity.
        return IF.getInstance();
    }

    public static IPublishChannel getGamePublisher() {
        return IF.getInstance().getPublishImpl();
    }
}
