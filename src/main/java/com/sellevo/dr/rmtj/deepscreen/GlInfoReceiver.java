package com.sellevo.dr.rmtj.deepscreen;

import android.view.ViewGroup;

import com.sellevo.dr.rmtj.config.AppConfig;

final class GlInfoReceiver implements GlInfoListener {
	final ViewGroup group;
	final ViewAttachTask owner;

	GlInfoReceiver(final ViewAttachTask owner, final ViewGroup group) {
		this.owner = owner;
		this.group = group;
	}

	@Override
	public final void onGlInfo(final String info) {
		AppConfig.uiHandler.post(new GpuInfoUpdateTask(this, info));
	}
}
