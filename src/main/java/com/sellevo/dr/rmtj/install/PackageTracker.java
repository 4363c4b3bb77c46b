/*
 * Coordinates app downloads. startDownload either installs an already valid APK at once, or
 * creates a notification and a DownloadTask run on a five-thread pool. Both tables are keyed by
 * URL: runningTasks holds the notifications, and pendingTasks blocks a second start of the same
 * URL until removeTask clears both. As the listener of every task, it updates the notification on
 * progress, hands the file to AppInstaller on finish, and on failure opens the URL with
 * ACTION_VIEW.
 */
package com.sellevo.dr.rmtj.install;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.sellevo.dr.rmtj.c.FileStorage;
import com.sellevo.dr.rmtj.util.DRUtil;
import com.sellevo.dr.rmtj.util.Logger;

import java.io.File;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 跟踪管理APP下载
 */
public class PackageTracker implements DownloadListener {

    /**
     * Created once in getInstance; volatile makes the fully built instance visible to the threads
     * that skip the lock. The Context of the first call is kept.
     */
    private static volatile PackageTracker instance;

    private Context context;                //上下文
    private Hashtable<String, DownloadNotification> runningTasks = new Hashtable<>(); //下载中任务的通知
    private Hashtable<String, DownloadTask> pendingTasks = new Hashtable<String, DownloadTask>();  //等待运行的任务(包含正在运行/即将运行的所有任务)

    private AppInstaller installer;
    /**
     * At most five downloads run at once; further tasks wait in the pool's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);//下载线程池

    private PackageTracker(Context context) {
        this.context = context;
    }

    public static PackageTracker getInstance(Context context) {
        if (instance != null) return instance;
        synchronized (PackageTracker.class) {
            if (instance != null) return instance;
            instance = new PackageTracker(context);
        }
        return instance;
    }


    private void releaseInstaller() {
        if (installer != null) {
            installer.release();
            installer = null;
        }
    }

    private void installDownloadedApk(File targetFile, String trackingId) {
        Uri apkUrl = Uri.fromFile(targetFile);
        installer = AppInstaller.getInstance(context);
        installer.installApk(apkUrl, trackingId);
    }

    /**
     * 由线程池统一执行提交的runnable
     */
    private void submit(Runnable runnable) {
        executor.submit(runnable);
    }

    /**
     * 检查APK是否有效
     */
    private boolean isValidApk(String sPath) {
        File file = new File(sPath);
        boolean flag = true;
        try {
            if (!file.exists()) {
                return false;
            }
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(sPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null) {
                flag = false;
            }
        } catch (Exception e) {
            if (file.exists()) {
                file.delete();
            }
            flag = false;
            Log.e("DRDownloadManager", "package file exception" + e.getMessage());
        }
        return flag;
    }

    /**
     * Clears both table entries so the same URL can be started again, then removes the
     * notification.
     */
    private void removeTask(String url) {
        DownloadNotification notification = runningTasks.get(url);
        runningTasks.remove(url);
        pendingTasks.remove(url);
        if (notification != null) {
            notification.cancel();
        }
    }

    @Override
    public final void onProgress(Bundle progressInfo) {
        if (progressInfo != null) {
            String url = progressInfo.getString("url");
            // Example: size "1.50 MB" and pos 30 give a line showing 1.50 MB and 30%.
            String content = "文件大小：" + progressInfo.getString("size") + "，下载进度：" + progressInfo.getInt("pos") + "%";
            DownloadNotification notification = runningTasks.get(url);
            if (notification != null) {
                notification.showDownloadProgress(content);
            }
        }
    }

    @Override
    public final void onFinished(File targetFile, String url, String trackingId) {
        Logger.log();
        installDownloadedApk(targetFile, trackingId);
        // Installation is started before the task entries are cleared and the notification is
        // cancelled.
        removeTask(url);
    }

    @Override
    public final void onFailed(String url) {
        removeTask(url);
        DRUtil.showToast(context, "下载失败，转到浏览器下载");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri downloadUri = Uri.parse(url);
        intent.setData(downloadUri);
        // Checking resolveActivity first prevents ActivityNotFoundException when no app handles
        // the URL.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public final void startDownload(String pkgName, String url, String trackingId) {
        if (DRUtil.isEmpty(url)) {
            return;
        }

        // The key is the URL alone, so the same URL is rejected even when pkgName differs.
        if (pendingTasks.containsKey(url)) {
            DRUtil.showToast(context, "\"" + pkgName + "\"已经在下载了！");
        } else {
            // 创建文件
            if (DRUtil.isEmpty(pkgName)) {
                // Every download with an empty pkgName falls back to the same fixed name and so
                // shares one target file.
                pkgName = "应用下载";
            }

            String fileName = pkgName + ".apk";
            String targetPath = FileStorage.getDownloadDir() + fileName;
            // A valid file already at the target path skips the download, and no table entries are
            // created.
            if (isValidApk(targetPath)) {
                Logger.log();
                //已下载且校验通过, 则先上报下载完成, 再上报安装
                installDownloadedApk(new File(targetPath), trackingId);
            } else {
                // 创建通知
                Intent intent = new Intent();
                // An empty Intent wrapped as an activity PendingIntent serves as the
                // notification's content intent.
                PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
                // The URL is the notification's downloadId, so its hash is the notification id.
                DownloadNotification notification = new DownloadNotification(this.context, contentIntent, url);
                notification.start(pkgName);
                runningTasks.put(url, notification);

                // 创建下载任务
                DownloadTask task = new DownloadTask(url, targetPath, this, trackingId);
                this.submit(task);
                pendingTasks.put(url, task);
                DRUtil.showToast(context, "\"" + pkgName + "\"开始下载了！");
            }
        }
    }
}
