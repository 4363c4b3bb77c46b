package com.sellevo.dr.rmtj.deepscreen;

import android.content.Context;

import com.sellevo.dr.rmtj.http.DRCallback;

final class ActiveTask implements Runnable {
	final DRCallback callback;
	private Context context;

	ActiveTask(Context context, DRCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String params = DeepScreenApi.buildCommonParams(this.context);
		params = DeepScreenApi.encryptParams(this.context, params);
		final String url = DeepScreenApi.decodeString(DeepScreenApi.getBaseUrl()) + "/active/index_encry_v12.do?" + params;
		DeepScreenApi.postToMain(new ActiveResultTask(this, url));
	}
}
