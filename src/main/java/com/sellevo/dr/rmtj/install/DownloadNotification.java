/*
 * Shows and updates one status-bar notification per download. The hash of downloadId is the id for
 * every notify and cancel call. start creates the Notification object and must run first, because
 * showDownloadProgress and showFinishedNotification write into it. Each update rebuilds the text
 * through setLatestEventInfo on the same object and reposts it under the same id, which replaces
 * the earlier entry.
 */
package com.sellevo.dr.rmtj.install;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 下载APP的Notification
 */
public final class DownloadNotification {

    private Context context;
    private String downloadId;
    private NotificationManager notificationManager;
    private PendingIntent contentIntent;
    private String title;

    private Notification notification;

    /**
     * Leaves every field null; only the three-argument constructor prepares an object for start
     * and cancel.
     */
    public DownloadNotification() {
    }

    public DownloadNotification(Context context, PendingIntent contentIntent, String downloadId) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.context = context;
        // Because the same hash is used for notify and cancel, every update for one download
        // replaces the same entry, and cancel removes it.
        this.downloadId = downloadId;
        this.contentIntent = contentIntent;
    }

    private void setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        notification.contentIntent = contentIntent;
    }

    /**
     * Builds a fresh auto-cancel notification with the default sound.
     */
    private void showNotification(String title, String content) {
        this.title = title;
        notification = new Notification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.defaults = Notification.DEFAULT_SOUND;
        // The default vibration is added only when VIBRATE is granted, since vibrating needs that
        // permission.
        if (this.context.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        notification.tickerText = this.title;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.icon = android.R.drawable.sym_def_app_icon;

        notification.setLatestEventInfo(this.context, this.title + "", content, contentIntent);
        this.notificationManager.notify(this.downloadId.hashCode(), notification);
    }

    private Notification getNotification() {
        return this.notification;
    }

    private String getTitle() {
        return this.title;
    }

    /**
     * Reuses the Notification from start or showNotification, so one of those must run first. It
     * switches to the default app icon.
     */
    private void showFinishedNotification(String content) {
        this.notification.tickerText = this.title;
        this.notification.flags = Notification.FLAG_AUTO_CANCEL;
        this.notification.flags |= Notification.FLAG_AUTO_CANCEL;
        this.notification.icon = android.R.drawable.sym_def_app_icon;

        this.notification.setLatestEventInfo(this.context, this.title + "", content, contentIntent);
        this.notificationManager.notify(this.downloadId.hashCode(), notification);
    }

    private void setTitle(String title) {
        this.title = title;
    }

    /**
     * 取消通知
     */
    public final void cancel() {
        this.notificationManager.cancel(this.downloadId.hashCode());
    }

    /**
     * 显示下载通知
     */
    public final void start(String title) {
        this.title = title;
        // Each start makes a new Notification object, and the first text shown is the
        // prepare-to-download message.
        notification = new Notification();
        this.showDownloadProgress("准备下载");
    }

    /**
     * 显示下载进度
     */
    public final void showDownloadProgress(String content) {
        notification.tickerText = this.title;
        // Flags are assigned fresh on each call, so flags set earlier are dropped. ONGOING keeps
        // the entry in place while the download runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = contentIntent;
        // The system download icon marks the entry as in progress.
        notification.icon = android.R.drawable.stat_sys_download;

        notification.setLatestEventInfo(this.context, this.title + "", content, contentIntent);
        this.notificationManager.notify(this.downloadId.hashCode(), notification);
    }
}
