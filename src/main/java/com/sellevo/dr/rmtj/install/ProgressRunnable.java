/*
 * Carries one progress Bundle (url, size, pos) from the download thread and hands it to the
 * listener's onProgress on the main thread.
 */
package com.sellevo.dr.rmtj.install;

import android.os.Bundle;

final class ProgressRunnable implements Runnable {
    private DownloadTask outer;
    private Bundle progressBundle;

    ProgressRunnable(DownloadTask outer, Bundle progressBundle) {
        this.outer = outer;
        this.progressBundle = progressBundle;
    }

    @Override
    public final void run() {
        this.outer.listener.onProgress(this.progressBundle);
    }
}
