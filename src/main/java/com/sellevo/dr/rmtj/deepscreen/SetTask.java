package com.sellevo.dr.rmtj.deepscreen;

import com.sellevo.dr.rmtj.http.DRCallback;

final class SetTask implements Runnable {
	final DRCallback callback;

	SetTask(DRCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		String url = DeepScreenApi.decodeString(DeepScreenApi.getBaseUrl()) + "/deep_screen_api/set.do?" + System.currentTimeMillis();
		DeepScreenApi.postToMain(new SetResultTask(this, url));
	}
}
