package org.cocos2dx.ext;

/**
 * Calls from Java into the game engine. Every method is implemented by the native library "game".
 */
public class Native {
	static {
		System.loadLibrary("game");
	}

	public static native void nativeSetPingResult(String result);
}
