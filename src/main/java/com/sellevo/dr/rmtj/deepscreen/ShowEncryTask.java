package com.sellevo.dr.rmtj.deepscreen;

import android.content.Context;

import com.sellevo.dr.rmtj.http.DRCallback;

final class ShowEncryTask implements Runnable {
	final DRCallback callback;
	private Context context;
	private int index;

	ShowEncryTask(Context context, int index, DRCallback callback) {
		this.context = context;
		this.index = index;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String params = DeepScreenApi.buildCommonParams(this.context) + "" + this.index;
		String encrypted = DeepScreenApi.encryptParams(this.context, params);
		final String url = DeepScreenApi.decodeString(DeepScreenApi.getBaseUrl()) + "/deep_screen_api/show_encry.do?" + encrypted;
		DeepScreenApi.postToMain(new ShowEncryResultTask(this, url));
	}
}
