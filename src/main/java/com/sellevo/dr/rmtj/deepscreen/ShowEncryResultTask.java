package com.sellevo.dr.rmtj.deepscreen;

final class ShowEncryResultTask implements Runnable {
	private ShowEncryTask owner;
	private String url;

	ShowEncryResultTask(ShowEncryTask owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public final void run() {
		this.owner.callback.callback(this.url);
	}
}
