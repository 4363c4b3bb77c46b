package com.sellevo.dr.rmtj.util;

import android.util.Log;

/**
 * SDK log; debug output only when enabled (DRSdk.initialize's debug flag), errors always.
 */
public final class Logger {
	private static final String TAG = "DRSdk";
	/**
	 * True until DRSdk.initialize sets it, so debug output before then is shown.
	 */
	public static boolean enabled = true;

	// Logs where it was called from.
	public static void log() {
		if (enabled) {
			// Element 1 of the stack trace is the caller of log(); element 0 is this method.
			Log.d(TAG, String.valueOf(new Throwable().getStackTrace()[1]));
		}
	}

	public static void log(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void d(String msg) {
		log(TAG, msg);
	}

	public static void debug(String msg) {
		log(TAG, msg);
	}

	public static void info(String msg) {
		info(TAG, msg);
	}

	public static void info(String tag, String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	public static void error(String msg) {
		error(TAG, msg);
	}

	public static void error(String tag, String msg) {
		// Errors ignore enabled and are always logged.
		Log.e(tag, msg);
	}
}
