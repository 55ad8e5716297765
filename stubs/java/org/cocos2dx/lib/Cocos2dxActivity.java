package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Stand-in for cocos2d-x's Cocos2dxActivity (the engine's Java layer and its GL thread): only the
 * members the game uses. The GL thread is the main looper here.
 */
public class Cocos2dxActivity extends Activity {
	/** Path of the expansion (OBB) file the engine reads its assets from; empty when none. */
	public static String FATE_OBB_PATH = "";

	/** The engine's camera view; resetCamera reopens it on the camera index given. */
	public static class CameraHelper {
		public int cameraIndex = -1;

		public void resetCamera(int index) {
			cameraIndex = index;
		}
	}

	protected CameraHelper mCameraHelper = new CameraHelper();

	private static Context sContext = null;
	private final Handler mGLHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}

	/** what 7101 shows the String obj as a toast. */
	public void handleMessage(Message msg) {
		if (msg.what == 7101 && msg.obj instanceof String)
			Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
	}

	public void runOnGLThread(Runnable runnable) {
		mGLHandler.post(runnable);
	}
}
