package com.sellevo.dr.rmtj.deepscreen;

final class CollectionResultTask implements Runnable {
	private CollectionTask owner;
	private String url;

	CollectionResultTask(CollectionTask owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public final void run() {
		this.owner.callback.callback(this.url);
	}
}
