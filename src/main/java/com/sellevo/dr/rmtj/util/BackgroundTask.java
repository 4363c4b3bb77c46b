package com.sellevo.dr.rmtj.util;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the named service of this app.
 */
final class BackgroundTask implements Runnable {
	private final Context context;
	private final String className;

	BackgroundTask(Context context, String className) {
		this.context = context;
		this.className = className;
	}

	@Override
	public void run() {
		// A refused start, such as one blocked by background-start limits, is logged rather than
		// thrown.
		try {
			context.startService(new Intent().setClassName(context, className));
		} catch (RuntimeException e) {
			Logger.error("DRUtil", "start " + className + " failed: " + e);
		}
	}
}
