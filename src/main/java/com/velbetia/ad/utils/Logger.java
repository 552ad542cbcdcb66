package com.velbetia.ad.utils;

import android.util.Log;

public class Logger {

	private static final String TAG = "LcWx";

	public static void e(String msg) {
		e(TAG, msg);
	}

	/**
	 * String.valueOf logs a null message as "null".
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
