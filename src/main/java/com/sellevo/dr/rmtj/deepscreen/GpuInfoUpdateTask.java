package com.sellevo.dr.rmtj.deepscreen;

import com.sellevo.dr.rmtj.config.AppConfig;
import com.sellevo.dr.rmtj.c.ConfigStore;

final class GpuInfoUpdateTask implements Runnable {
	private GlInfoReceiver owner;
	private String gpuModel;

	GpuInfoUpdateTask(GlInfoReceiver owner, String gpuModel) {
		this.owner = owner;
		this.gpuModel = gpuModel;
	}

	@Override
	public final void run() {
		AppConfig.gpuModel = this.gpuModel;
		ConfigStore.getInstance().putPreference(this.owner.owner.activity, "GPU_MODEL", String.valueOf(this.gpuModel));
		this.owner.group.removeView(DeviceInfo.holder);
		DeviceInfo.holder = null;
	}
}
