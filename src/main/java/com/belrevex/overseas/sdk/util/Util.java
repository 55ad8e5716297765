/*
 * Gathers UI helpers for immersive full screen and form keyboards, phone and email checks, and a
 * background read of the Google advertising id that feeds both HLSdk and the request headers.
 */
package com.belrevex.overseas.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.belrevex.overseas.sdk.HLSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class Util {
    /**
     * Sticky immersive mode: bars shown by a swipe hide again by themselves.
     */
    private static final int FULL_SCREEN = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN);
    }

    public static void setDialogFullScreen(AlertDialog dialog) {
        dialog.getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN);
    }

    /**
     * The keyboard's done key on the last field presses the form's button.
     */
    public static void processKeyDone(TextView lastField, Button button) {
        lastField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Returns true, consuming the action, only for the done action and only when the click ran
        // a listener; other actions fall through to default handling.
        lastField.setOnEditorActionListener((v, actionId, event) -> actionId == EditorInfo.IME_ACTION_DONE && button.performClick());
    }

    public static boolean checkPhone(String phone) {
        // An optional leading plus and 6 to 15 digits with no spaces or dashes, so "+123456"
        // passes and "123-456" fails.
        return phone != null && phone.matches("\\+?\\d{6,15}");
    }

    public static boolean checkEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * Reads the Google advertising id on a worker thread.
     */
    public static void getGoogleAdid(Context context) {
        new Thread(() -> {
            try {
                // getAdvertisingIdInfo blocks and may not run on the main thread, hence the
                // worker; on failure googleADID and the gaid header stay unset.
                HLSdk.googleADID = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                AccessHttpService.putGoogleAdidHeader(HLSdk.googleADID);
            } catch (Exception e) {
                LogUtil.print("no advertising id: " + e);
            }
        }).start();
    }
}
