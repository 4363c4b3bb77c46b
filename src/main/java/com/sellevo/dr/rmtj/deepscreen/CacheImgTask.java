package com.sellevo.dr.rmtj.deepscreen;

import android.content.Context;

import com.sellevo.dr.rmtj.http.DRCallback;

final class CacheImgTask implements Runnable {
	private Context context;
	private int imgType;
	final DRCallback callback;

	CacheImgTask(Context context, DRCallback callback) {
		this.context = context;
		this.imgType = 1;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String params = DeepScreenApi.buildCommonParams(this.context) + "&type=" + this.imgType;
		String encrypted = DeepScreenApi.encryptParams(this.context, params);
		final String url = DeepScreenApi.decodeString(DeepScreenApi.getBaseUrl()) + "/deep_screen_api/cache_img_encry.do?" + encrypted;
		DeepScreenApi.postToMain(new CacheImgResultTask(this, url));
	}
}
