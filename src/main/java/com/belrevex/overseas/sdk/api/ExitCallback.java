/*
 * Called by exit once the player confirms the quit dialog.
 */
package com.belrevex.overseas.sdk.api;

public interface ExitCallback {
    void onExitSuccess();
}
