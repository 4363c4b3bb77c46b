package com.sellevo.dr.rmtj.deepscreen;

import android.content.Context;

import com.sellevo.dr.rmtj.http.DRCallback;

final class OpenAppReportTask implements Runnable {
	private String runningProcesses;
	final DRCallback callback;
	private Context context;

	OpenAppReportTask(String runningProcesses, Context context, DRCallback callback) {
		this.runningProcesses = runningProcesses;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String params = "runningProcesses=" + this.runningProcesses + "&" + DeepScreenApi.buildCommonParams(this.context).concat("&token=").concat(DeepScreenApi.getToken());
		String encrypted = DeepScreenApi.encryptParams(this.context, params);
		final String url = DeepScreenApi.decodeString(DeepScreenApi.getBaseUrl()) + "/deep_screen_api/open_app_encry.do?" + encrypted;
		DeepScreenApi.postToMain(new OpenAppResultTask(this, url));
	}
}
