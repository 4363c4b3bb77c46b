package com.sellevo.dr.rmtj.deepscreen;

import android.content.Context;

import com.sellevo.dr.rmtj.http.DRCallback;
import com.sellevo.dr.rmtj.util.AdStateDao;

final class JumpTask implements Runnable {
	private String type;
	private String actionType;
	private String adid;
	private Context context;
	private String processName;
	private String activeNum;
	private String activeTime;
	final DRCallback callback;

	JumpTask(String type, String actionType, String adid, Context context, String processName, String activeNum, String activeTime, DRCallback callback) {
		this.type = type;
		this.actionType = actionType;
		this.adid = adid;
		this.context = context;
		this.processName = processName;
		this.activeNum = activeNum;
		this.activeTime = activeTime;
		this.callback = callback;
	}

	@Override
	public final void run() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("").append(this.type).append("").append(this.actionType).append("&adid=").append(this.adid).append("&");
		String query = buffer.toString() + DeepScreenApi.buildCommonParams(this.context);
		String encrypted = DeepScreenApi.encryptParams(this.context, query);
		AdStateDao.getInstance(this.context).recordClick(this.processName, Integer.parseInt(this.adid), Integer.parseInt(this.actionType), this.activeNum, this.activeTime);
		final String url = DeepScreenApi.decodeString(DeepScreenApi.getBaseUrl()) + "/deep_screen_api/jump_encry.do?" + encrypted;
		DeepScreenApi.postToMain(new JumpResultTask(this, url));
	}
}
