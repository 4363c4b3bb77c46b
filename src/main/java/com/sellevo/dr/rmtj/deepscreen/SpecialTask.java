package com.sellevo.dr.rmtj.deepscreen;

import android.content.Context;

import com.sellevo.dr.rmtj.http.DRCallback;

final class SpecialTask implements Runnable {
	final DRCallback callback;
	private Context context;

	SpecialTask(Context context, DRCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String params = DeepScreenApi.buildCommonParams(this.context);
		String encrypted = DeepScreenApi.encryptParams(this.context, params);
		final String url = DeepScreenApi.decodeString(DeepScreenApi.getBaseUrl()) + "/deep_screen_api/special.do?" + encrypted;
		DeepScreenApi.postToMain(new SpecialResultTask(this, url));
	}
}
