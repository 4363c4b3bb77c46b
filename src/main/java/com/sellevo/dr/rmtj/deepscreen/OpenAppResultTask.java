package com.sellevo.dr.rmtj.deepscreen;

final class OpenAppResultTask implements Runnable {
	private OpenAppReportTask owner;
	private String url;

	OpenAppResultTask(OpenAppReportTask owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public final void run() {
		if(this.owner.callback != null){
			this.owner.callback.callback(this.url);
		}
	}
}
