package com.sellevo.dr.rmtj.deepscreen;

final class DownloadReportResultTask implements Runnable {
    private DownloadReportTask owner;
    private String url;

    DownloadReportResultTask(DownloadReportTask owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        this.owner.callback.callback(this.url);
    }
}
