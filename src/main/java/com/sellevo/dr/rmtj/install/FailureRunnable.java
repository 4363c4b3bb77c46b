/*
 * Runs on the main thread after a failed download: it deletes the partial file, then reports the
 * failed URL to the listener.
 */
package com.sellevo.dr.rmtj.install;

final class FailureRunnable implements Runnable {
    private DownloadTask outer;

    FailureRunnable(DownloadTask outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        this.outer.targetFile.delete();
        this.outer.listener.onFailed(this.outer.url);
    }
}
