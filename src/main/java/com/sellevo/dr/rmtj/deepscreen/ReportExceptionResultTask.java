package com.sellevo.dr.rmtj.deepscreen;

final class ReportExceptionResultTask implements Runnable {
    private ReportExceptionTask owner;
    private String url;

    ReportExceptionResultTask(ReportExceptionTask owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        this.owner.callback.callback(this.url);
    }
}
