package org.cocos2dx.lib;

import java.io.File;

/**
 * Stand-in for cocos2d-x's Cocos2dxHelper (the engine's Java layer): only the members the game
 * calls.
 */
public class Cocos2dxHelper {
	public static boolean fileIsExists(String path) {
		return path != null && new File(path).exists();
	}
}
