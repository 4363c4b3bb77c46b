package com.sellevo.dr.rmtj.deepscreen;

final class InstallReportResultTask implements Runnable {
    private InstallReportTask owner;
    private String url;

    InstallReportResultTask(InstallReportTask owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        this.owner.callback.callback(this.url);
    }
}
