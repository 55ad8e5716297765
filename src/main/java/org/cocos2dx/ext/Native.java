/*
 * Declares the static methods Java uses to call into the engine. The static block loads the native
 * library when the class is first initialized, so it is loaded before any of these methods can
 * run.
 */
package org.cocos2dx.ext;

/**
 * Calls from Java into the game engine. Every method is implemented by the native library "game".
 */
public class Native {
	static {
		// If the library cannot be loaded, this throws UnsatisfiedLinkError and the class fails to
		// initialize.
		System.loadLibrary("game");
	}

	public static native void nativeSetPingResult(String result);

	public static native void nativeSetFromCountry(String country);

	public static native void nativeUnpackObb();

	public static native void nativeOnInitSuccess(String result);

	public static native void nativeOnLoginSuccess(String uid, String channel, String channelUid, boolean hasAccountManage, boolean success);

	public static native void nativeLogout();

	public static native void nativeQuitGame();

	public static native void nativeAndroidPaymentFail();

	public static native void nativeRemoveWaitInterface();

	public static native void nativeSetARPermissionCallBack(String granted);

	public static native void nativeSetGcmRegisterId(String regId);

	public static native void nativeSetParseRegisterId(String token);

	public static native void nativeResetDeviceId();

	public static native void postNotification(String name);
}
