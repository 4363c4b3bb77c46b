package com.sellevo.dr.rmtj.deepscreen;

import android.content.Context;

import com.sellevo.dr.rmtj.http.DRCallback;

final class InstallReportTask implements Runnable {
	private String adid;
	final DRCallback callback;
	private Context context;

	InstallReportTask(String adid, Context context, DRCallback callback) {
		this.adid = adid;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String params = "adid=" + this.adid + "&" + DeepScreenApi.buildCommonParams(this.context).concat("&token=").concat(DeepScreenApi.getToken());
		String encrypted = DeepScreenApi.encryptParams(this.context, params);
		final String url = DeepScreenApi.decodeString(DeepScreenApi.getBaseUrl()) + "/deep_screen_api/install_report.do?" + encrypted;
		DeepScreenApi.postToMain(new InstallReportResultTask(this, url));
	}
}
