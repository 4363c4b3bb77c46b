package com.sellevo.dr.rmtj.util;

import com.sellevo.dr.rmtj.sdk.DRInitListener;

final class InitResultTask implements Runnable {
	private final DRInitListener listener;
	private final boolean result;

	InitResultTask(DRInitListener listener, boolean result) {
		this.listener = listener;
		this.result = result;
	}

	@Override
	public void run() {
		// A null listener is allowed, since StartActiveCallback(context) passes none. The result
		// is then dropped.
		if (listener != null) {
			listener.initCallback(result);
		}
	}
}
