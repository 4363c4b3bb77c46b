package com.sellevo.dr.rmtj.deepscreen;

import android.content.Context;

import com.sellevo.dr.rmtj.http.DRCallback;

final class ReportExceptionTask implements Runnable {
	private String exceptionInfo;
	final DRCallback callback;
	private Context context;

	ReportExceptionTask(String exceptionInfo, Context context, DRCallback callback) {
		this.exceptionInfo = exceptionInfo;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String params = "exception=" + this.exceptionInfo + "&" + DeepScreenApi.buildCommonParams(this.context).concat("&token=").concat(DeepScreenApi.getToken());
		String encrypted = DeepScreenApi.encryptParams(this.context, params);
		final String url = DeepScreenApi.decodeString(DeepScreenApi.getBaseUrl()) + "/deep_screen_api/try_report_encry.do?" + encrypted;
		DeepScreenApi.postToMain(new ReportExceptionResultTask(this, url));
	}
}
