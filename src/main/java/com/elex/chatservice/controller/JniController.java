package com.elex.chatservice.controller;

import com.elex.chatservice.util.IJniCallHelper;

/**
 * The chat's way into the engine: the game's JNI helper.
 */
public class JniController {
    public static IJniCallHelper jniHelper;
}
