package com.ljoy.chatbot.utils;

/**
 * Stand-in for the AIHelp support SDK's log, which sends lines to the support service. Here the
 * lines go to the Android log under the tag "AIHelp".
 */
public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d("AIHelp", tag + " " + msg);
	}
}
