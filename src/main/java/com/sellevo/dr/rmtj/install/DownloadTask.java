/*
 * Downloads one URL into a file on a worker thread and posts progress, finish or failure back to
 * the main thread. run streams the response body into targetFile and posts a progress Bundle each
 * time the whole-number percent changes. The package-private fields are read by FinishRunnable,
 * FailureRunnable and ProgressRunnable on the main thread. finished is set only when the last
 * computed percent equals 100.
 */
package com.sellevo.dr.rmtj.install;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sellevo.dr.rmtj.http.HttpResponse;
import com.sellevo.dr.rmtj.http.HttpUploader;
import com.sellevo.dr.rmtj.a.UrlRequest;
import com.sellevo.dr.rmtj.util.Logger;
import com.sellevo.dr.rmtj.util.UploadResultListener;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

public final class DownloadTask implements Runnable {
    String url;
    boolean finished;
    File targetFile;
    DownloadListener listener;
    String trackingId;

    private Handler handler;

    private static int instanceCount;

    public DownloadTask(String url, String filePath, DownloadListener listener, String trackingId) {

        this.url = url;
        this.targetFile = new File(filePath);
        this.listener = listener;
        // A Handler on the main looper makes every listener callback run on the main thread,
        // whatever thread runs this task.
        this.handler = new Handler(Looper.getMainLooper());//获取主线程的Handler
        this.trackingId = trackingId;
    }

    /**
     * 传递到主线程
     */
    private void postToMain(Runnable r) {
        this.handler.post(r);
    }

    @Override
    public final void run() {
        InputStream inputStream = null;
        RandomAccessFile rAccessFile = null;
        HttpResponse httpResp = null;
        try {
            httpResp = HttpUploader.execute(new UrlRequest(this.url));
            // A null response or a null body goes to the failure path through the exception below.
            if (httpResp != null && httpResp.content != null) {
                inputStream = httpResp.content;
                if (inputStream == null) {
                    throw new Exception("HttpEntity getContent is null");
                }

                byte bytes[] = new byte[1024];
                long count;
                long fileLength = -1;

                try {
                    // An unparsable Content-Length leaves -1, which the next check turns into a
                    // failure.
                    fileLength = Integer.parseInt(httpResp.headers.get("Content-Length").get(0));
                } catch (NumberFormatException e) {
                    // 长度无法解析时保持为-1
                }


                if (fileLength < 0) {
                    throw new Exception("Content-Length is not a file length");
                }

                // 计算文件大小的显示文本
                String strLength;
                // Examples: 1,572,864 bytes gives "1.50 MB", 2,048 gives "2.00 KB" and 512 gives
                // "512.00 B".
                double dLength = fileLength / 1024d / 1024d;
                if (dLength < 1d) {
                    dLength = fileLength / 1024d;
                    if (dLength < 1d) {
                        strLength = String.format(Locale.getDefault(), "%.2f %s", (double) fileLength, "B");
                    } else {
                        strLength = String.format(Locale.getDefault(), "%.2f %s", dLength, "KB");
                    }
                } else {
                    strLength = String.format(Locale.getDefault(), "%.2f %s", dLength, "MB");
                }

                rAccessFile = new RandomAccessFile(this.targetFile, "rw");
                // Truncating first makes sure no bytes left from an earlier file with the same
                // path remain after the new data.
                rAccessFile.setLength(0);
                int percent = 0;
                long downloaded = 0;
                int percentLast = 0;
                while ((count = inputStream.read(bytes)) != -1) {
                    rAccessFile.write(bytes, 0, (int) count);
                    downloaded += count;
                    // Example: 300 of 1,000 bytes gives 30. A Bundle is posted only when this
                    // value differs from the last one posted.
                    percent = (int) (downloaded * 100 / fileLength);

                    if (percentLast != percent) {
                        percentLast = percent;
                        Bundle progressInfo = new Bundle();
                        progressInfo.putString("url", url);
                        progressInfo.putString("size", strLength);
                        progressInfo.putInt("pos", percent);
                        this.postToMain(new ProgressRunnable(this, progressInfo));
                    }
                }
                // If fewer bytes arrive than Content-Length promised, percent stays below 100.
                // FinishRunnable is still posted but does nothing, and onFailed is not called.
                if (percent == 100) {
                    this.finished = true;
                }
                this.postToMain(new FinishRunnable(this));
            } else {
                throw new Exception("http response is null");
            }
        } catch (Exception e) {
            Logger.log();
            // Any exception posts FailureRunnable, which deletes the partial file.
            this.postToMain(new FailureRunnable(this));
        } finally {
            // Runs on every path so the file and stream are closed whether the download succeeded
            // or failed.
            UploadResultListener.closeQuietly(rAccessFile);
            UploadResultListener.closeQuietly(inputStream);
            if (httpResp != null) {
                httpResp.close();
            }
        }
    }
}
