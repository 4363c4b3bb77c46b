package com.sellevo.dr.rmtj.deepscreen;

import android.app.Activity;
import android.view.ViewGroup;

final class ViewAttachTask implements Runnable {
	final Activity activity;

	ViewAttachTask(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		final ViewGroup group = (ViewGroup) DeviceInfo.getContentView(this.activity);
		DeviceInfo.holder = new GlInfoView(this.activity, new GlInfoReceiver(this, group));
		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1, 1);
		DeviceInfo.holder.setLayoutParams(params);
		group.addView(DeviceInfo.holder);
	}
}
