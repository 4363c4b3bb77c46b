/*
 * Runs on the main thread when a download ends. It calls onFinished only if the task marked itself
 * finished; otherwise it does nothing.
 */
package com.sellevo.dr.rmtj.install;

final class FinishRunnable implements Runnable {
    private DownloadTask outer;

    FinishRunnable(DownloadTask outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        if (this.outer.finished) {
            this.outer.listener.onFinished(this.outer.targetFile, this.outer.url, this.outer.trackingId);
        }
    }
}
