/*
 * Runs one runtime permission request: it asks in onCreate and finishes on any answer, granted or
 * not, ignoring the result.
 */
package com.belrevex.overseas.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Asks for the permission in extra "requestPermission" with "requestCode", then closes.
 */
public class RequestPermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(new String[]{getIntent().getStringExtra("requestPermission")}, getIntent().getIntExtra("requestCode", 0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finish();
    }
}
