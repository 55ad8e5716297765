package com.mellaren.of.notifies;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.cocos2dx.ext.Native;
import org.dalvaria.IF.IF;

public class FirebaseCustomInstanceIdService extends FirebaseMessagingService
{
	private static final String TAG = "FirebaseCustomInstanceIdService";

	/**
	 * Called if the token changes. The token is logged and handed to the
	 * native layer once the native library is loaded.
	 */
	@Override
	public void onNewToken(@NonNull String token)
	{
		// Empty tokens are dropped. The token reaches native code only once IF.LIB_LOADED is set;
		// before that it is only logged.
		if (token != null && !"".equals(token))
		{
			try
			{
				Log.d("FCM", "Firebase refreshed token: " + token);
				if (IF.LIB_LOADED)
				{
					Native.nativeSetParseRegisterId(token);
				}
			}
			catch (UnsatisfiedLinkError e)
			{
				// UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch to
				// keep a failed native call from ending the service.
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
    }
}
