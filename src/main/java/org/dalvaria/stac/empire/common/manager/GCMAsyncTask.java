package org.dalvaria.stac.empire.common.manager;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import org.cocos2dx.ext.Native;
import org.dalvaria.IF.IF;

/**
 * Runs GCM registration off the main thread. The passed Activity is never read; the IF singleton
 * serves as the context.
 */
public class GCMAsyncTask extends AsyncTask<Activity, Void, Void>{
    @Override
    protected Void doInBackground(Activity... params) {
        try {
            IF mIFObject = IF.getInstance();
            // Make sure the device has the proper dependencies.
            GCMRegistrar.checkDevice(mIFObject);

            String regId = GCMRegistrar.getRegistrationId(mIFObject);

            // Register only when no registration id is stored yet; otherwise hand the existing one to native code
            if (TextUtils.isEmpty(regId)) {
                Log.d("west", "west GCMAsyncTask waiting for Helpshift register");
                GCMRegistrar.register(mIFObject, "YOUR_GCM_SENDER_ID");
            } else {
                Log.d("west", "west GCMAsyncTask already has regId " + regId);
                Native.nativeSetGcmRegisterId(regId);
            }

        } catch (UnsupportedOperationException e) {
            // A device without GCM support ends up here, and the task then just returns null.
            Log.e("CommonActivity", e.getMessage());
        } catch (Exception e) {
            Log.e("CommonActivity", e.getMessage());
        }
        return null;
    }
}
