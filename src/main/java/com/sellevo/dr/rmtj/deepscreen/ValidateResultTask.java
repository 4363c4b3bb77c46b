package com.sellevo.dr.rmtj.deepscreen;

final class ValidateResultTask implements Runnable {
	private ValidateTask owner;
	private String url;

	ValidateResultTask(ValidateTask owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public final void run() {
		this.owner.callback.callback(this.url);
	}
}
