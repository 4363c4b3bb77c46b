package com.sellevo.dr.rmtj.deepscreen;

import android.content.Context;

import com.sellevo.dr.rmtj.http.DRCallback;

final class DownloadReportTask implements Runnable {
	private String adid;
	final DRCallback callback;
	private Context context;

	DownloadReportTask(String adid, Context context, DRCallback callback) {
		this.adid = adid;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String params = "adid=" + this.adid + "&" + DeepScreenApi.buildCommonParams(this.context).concat("&token=").concat(DeepScreenApi.getToken());
		String encrypted = DeepScreenApi.encryptParams(this.context, params);
		final String url = DeepScreenApi.decodeString(DeepScreenApi.getBaseUrl()) + "/deep_screen_api/download_report.do?" + encrypted;
		DeepScreenApi.postToMain(new DownloadReportResultTask(this, url));
	}
}
