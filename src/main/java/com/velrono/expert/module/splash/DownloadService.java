/*
 * Downloads an update APK over HTTP into one fixed file on external storage, shows its progress in
 * an ongoing notification and then opens the system installer on it. A bound client drives the
 * service through DownloadBinder: it registers a ProgressCallback, then asks for the download to
 * start or stop. The download runs on a worker thread that reads in 1 KB chunks and posts numbered
 * messages (0 done, 1 progress, 2 cancelled or failed) to a handler, which updates the
 * notification and the application's downloading flag. The worker thread and the binder share
 * progress, lastReportedProgress and the stopped flag; a cancel request only sets stopped, and the
 * loop reads it after each chunk.
 */
package com.velrono.expert.module.splash;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.module.splash.view.NotificationUpdateActivity;
import com.velrono.expert.module.splash.view.NotificationUpdateActivity.ProgressCallback;
import com.velrono.expert.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadService extends Service {

    private String downloadUrl = AppConfig.updateApkUrl;
    private boolean downloading = false;

    private Context context = this;
    Notification notification;

    /**
     * One id for every notify and cancel call, so each progress update replaces the same
     * notification entry rather than adding a new one.
     */
    private static final int NOTIFICATION_ID = 0;//通知id
    private NotificationManager notificationManager;
    private ProgressCallback progressListener;
    private static final String sdRoot;

    private static final String downloadDir;
    private static final String apkPath;

    static {

        // When external storage is not mounted, a fixed path is used as the root anyway, so the
        // later write may fail and end in the IOException branch.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            sdRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            sdRoot = "/mnt/sdcard";
        }

        downloadDir = sdRoot + "/ddhb/";

        // Every download writes to and installs from this one path, so a new download overwrites
        // the file left by the last one.
        apkPath = downloadDir + "dbhunter.apk";
    }

    /**
     * Created while the service instance is built, so it runs messages on the main thread; the
     * worker thread only posts here and never touches the notification itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0://下载成功

                    // Download finished: clear the app-wide flag so the progress screen stops
                    // re-binding, remove the progress notification, then launch the installer.
                    app.setDownloadingUpdate(false);
                    notificationManager.cancel(NOTIFICATION_ID);
                    installApk(context);

                    break;
                case 1: {
                    int progress = msg.arg1;
                    // Set on every progress message so the progress screen, when resumed, knows to
                    // bind again.
                    app.setDownloadingUpdate(true);
                    if (progress < 100) {
                        //更新进度

                        RemoteViews notificationView = notification.contentView;
                        notificationView.setTextViewText(R.id.tv_progress, progress + "%");
                        notificationView.setProgressBar(R.id.progressbar, 100, progress, false);
                        notificationManager.notify(NOTIFICATION_ID, notification);
                    } else {

                        // At 100 percent a fresh notification replaces the progress one, and
                        // stopSelf is requested; the final message 0 is still queued behind this
                        // one.
                        showDownloadNotification();
                        stopSelf();
                    }
                }
                break;
                case 2://取消下载或下载失败
                    // Sent by the worker on an IOException or by the client through
                    // sendCancelMessage; the "finish" value makes the listening screen close.
                    app.setDownloadingUpdate(false);
                    notificationManager.cancel(NOTIFICATION_ID);
                    if (progressListener != null) progressListener.onProgress("finish");
                    break;
            }

        }
    };

    public DownloadService() {
    }

    /**
     * Written by the worker thread and read through the binder; lastReportedProgress limits
     * progress messages to one per whole percent.
     */
    private int progress, lastReportedProgress;
    private Thread downloadThread;
    private DownloadBinder binder;
    /**
     * Set by cancelDownload, by end of stream and by an IOException; reset only when a new
     * download starts.
     */
    private boolean stopped;
    private MyApplication app;

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clear the flag here as well, so a service stopped mid-download does not leave the app
        // believing an update is still downloading.
        app.setDownloadingUpdate(false);
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        this.app = MyApplication.getInstance();
    }

    /**
     * Returned from onBind; it is the only way clients start, cancel or observe a download.
     */
    public class DownloadBinder extends Binder {

        public void startDownload() {
            // A second call while the worker is still alive does nothing, so repeated binds from
            // the progress screen do not start a parallel download.
            if (downloadThread == null || !downloadThread.isAlive()) {
                progress = 0;
                lastReportedProgress = 0;

                showDownloadNotification();

                // This short-lived thread only resets stopped and creates downloadThread, which is
                // the thread the check above looks at.
                new Thread() {
                    @Override
                    public void run() {
                        DownloadService.this.startDownload();
                    }
                }.start();
            }

        }

        public void cancelDownload() {
            // Takes effect after the current chunk is written; the stream and file are then closed
            // normally and no message is sent, which is why sendCancelMessage exists.
            stopped = true;
        }

        public int getProgress() {
            return progress;
        }

        public boolean isDownloadStopped() {
            return stopped;
        }
        public boolean isDownloading(){
            return downloading;
        }
        public void sendCancelMessage() {
            handler.sendEmptyMessage(2);
        }

        public void setProgressListener(ProgressCallback progressListener) {
            DownloadService.this.progressListener = progressListener;
        }
    }

    private void startDownload() {
        stopped = false;
        startDownloadThread();
    }

    /**
     * Builds a new notification each time and stores it in the field, whose contentView the
     * progress handler then edits in place.
     */
    private void showDownloadNotification() {
        //应用图片
        int logo = R.mipmap.logo;
        //打开系统状态栏的时候在屏幕上是先一闪一闪的 ，然后显示成标题内容
        String tickerText = "开始下载大大红包.apk";

        //设置打开时间
        long when = System.currentTimeMillis();
        //初始化notification对象
        notification = new Notification(logo, tickerText, when);
        // Ongoing, so the user cannot swipe it away while the download runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        //和 Intent 类似, 也要打开新的Activity 并创建PendingIntent 对象. 不过先要创建该对象的视图
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
        contentView.setTextViewText(R.id.name, tickerText);
        //给notification设置一个自定义 的视图
        notification.contentView = contentView;
        Intent notificationIntent = new Intent(this, NotificationUpdateActivity.class);
        // Tapping the notification reopens the progress screen; FLAG_UPDATE_CURRENT reuses any
        // pending intent for that activity already issued.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        //设置通知内容点击查看详情
        notification.contentIntent = contentIntent;
        // 用notificationManager的notify方法通知用户生成标题栏消息通知
        notificationManager.notify(NOTIFICATION_ID, notification);

    }

    /**
     * 启动下载线程
     */
    private void startDownloadThread() {
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    /**
     * Runs on downloadThread; every UI effect goes through handler messages, apart from the direct
     * call to progressListener.
     */
    private Runnable downloadTask = new Runnable() {
        public void run() {
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Used below as the divisor for the percentage.
                int totalSize = conn.getContentLength();
                InputStream is = conn.getInputStream();
                File fileDir = new File(downloadDir);

                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(new File(apkPath));
                byte[] data = new byte[1024];
                int haveDownLoadSize = 0;
                int len = 0;

                do {
                    len = is.read(data);
                    // read returns -1 at end of stream; clamping keeps that from lowering the byte
                    // count.
                    haveDownLoadSize += Math.max(len, 0);
                    // For example, with totalSize 204800 and 10240 bytes read, 10240 / 204800 *
                    // 100 gives 5.
                    progress = (int) (((float) haveDownLoadSize / (float) totalSize * 100));

                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.arg1 = progress;
                    // Report only when the whole percent has risen, e.g. 5 is sent once and
                    // further 5s are skipped until 6.
                    if (progress >= lastReportedProgress + 1) {
                        handler.sendMessage(message);
                        lastReportedProgress = progress;
                        if (progressListener != null) {
                            progressListener.onProgress(progress);
                        }

                    }

                    // End of stream: the last data chunk already reported 100 percent, so this
                    // pass only signals completion and leaves the loop before any write.
                    if (len <= 0) {
                        handler.sendEmptyMessage(0);
                        stopped = true;
                        break;
                    }
                    fos.write(data, 0, len);
                } while (!stopped);

                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Marks the download stopped and tells the handler to clear the notification and
                // close the progress screen.
                stopped = true;
                handler.sendEmptyMessage(2);
            }
        }
    };

    /*
     * 安装apk
     */
    private void installApk(Context context) {
        // The installer is pointed at the same apkPath the worker wrote.
        Intent intent = new Intent(Intent.ACTION_VIEW);

// 由于没有在Activity环境下启动Activity,设置下面的标签
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //高版本需要借助FileProvider读写
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.velrono.expert.fileprovider", new File(apkPath)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            progressListener.onProgress("finish");
        } else {

            File apkfile = new File(apkPath);

            // Here the installer opens only if the file exists and is not empty; otherwise nothing
            // happens and the listener is not told.
            if (apkfile.length() > 0 && apkfile.exists() && apkfile.isFile()) {

                intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                progressListener.onProgress("finish");
            }
        }
    }

}
