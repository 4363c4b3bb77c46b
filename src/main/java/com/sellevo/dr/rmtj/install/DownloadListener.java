/*
 * Callbacks that a DownloadTask delivers on the main thread for progress, completion and failure.
 */
package com.sellevo.dr.rmtj.install;

import android.os.Bundle;

import java.io.File;

interface DownloadListener {
    void onProgress(Bundle progressInfo);

    void onFinished(File targetFile, String url, String trackingId);

    void onFailed(String url);
}
