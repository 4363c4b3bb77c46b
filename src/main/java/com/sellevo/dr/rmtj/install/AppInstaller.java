/*
 * Hands a downloaded APK file to the system installer and, once the package inside it is added,
 * launches that app and sends an install report. installApk starts the installer activity,
 * registers one InstalledBroadcastReceiver for package-added broadcasts and sends the
 * download-finished report. The receiver ignores any other package, and on a match it unregisters
 * itself through its owning AppInstaller before sending the install report. The receiver field is
 * the shared state: each installApk call drops the previous receiver before registering a new one,
 * and release or unregisterReceiver removes it. The static helpers scan /proc to list processes
 * and to check whether this process is in the foreground.
 */
package com.sellevo.dr.rmtj.install;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.sellevo.dr.rmtj.config.AppConfig;
import com.sellevo.dr.rmtj.process.AppProcess;
import com.sellevo.dr.rmtj.process.AppProcessException;
import com.sellevo.dr.rmtj.process.ProcessInfo;
import com.sellevo.dr.rmtj.deepscreen.DeepScreenApi;
import com.sellevo.dr.rmtj.util.DRUtil;
import com.sellevo.dr.rmtj.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 封装app安装
 */
public final class AppInstaller {

    private static String TAG = "AppInstaller";

    /**
     * Throws so that no instance can be built through the no-argument form; instances come only
     * from getInstance.
     */
    private AppInstaller() {
        throw new AssertionError("no instances");
    }

    private Context mContext;
    private InstalledBroadcastReceiver receiver = null;
    private static AppInstaller instance;

    private AppInstaller(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Creates the shared instance on the first call; later calls return it and ignore the Context
     * they pass.
     */
    public static AppInstaller getInstance(Context mContext) {
        if (instance == null) {
            instance = new AppInstaller(mContext);
        }
        return instance;
    }

    /**
     * Keeps /proc entries whose AppProcess is foreground, has a uid below 1000 or above 9999, has
     * no ':' in its name, and whose package has a launch intent. For example, uid 10057 passes the
     * uid test and uid 1000 fails it. Entries with non-numeric names are skipped, and processes
     * that fail to read are dropped.
     */
    public static List getLaunchableProcesses(Context context) {
        List<AppProcess> processes = new ArrayList();
        File[] files = new File("/proc").listFiles();
        PackageManager pm = context.getPackageManager();

        for (File file : files) {
            if (file.isDirectory()) {
                int pid;
                try {
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue;
                }

                try {
                    AppProcess process = new AppProcess(pid);

                    if ((process.foreground) && ((process.uid < 1000) || (process.uid > 9999))) {
                        // A ':' in the name marks a secondary process of an app, so only main
                        // processes are kept.
                        if (!process.name.contains(":")) {
                            if (pm.getLaunchIntentForPackage(process.getPackageName()) != null) {
                                processes.add(process);
                            }
                        }
                    }
                } catch (AppProcessException | IOException e) {
                    continue;
                }
            }
        }

        return processes;
    }

    /**
     * Builds a ProcessInfo for each numeric /proc entry and skips any whose read throws
     * IOException.
     */
    private static List<ProcessInfo> listProcesses() {
        List<ProcessInfo> processes = new ArrayList();
        File[] files = new File("/proc").listFiles();

        for (File file : files) {
            if (file.isDirectory()) {
                int pid;
                try {
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue;
                }

                try {
                    processes.add(new ProcessInfo(pid));
                } catch (IOException e) {
                    continue;
                }
            }
        }

        return processes;
    }

    /**
     * From API 22 (LOLLIPOP_MR1) on, the list is built from /proc rather than from
     * ActivityManager; each entry carries the name, pid and uid, with a null package list. Earlier
     * versions use getRunningAppProcesses directly.
     */
    private static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<AppProcess> processes = readProcessList();
            List runningAppProcesses = new ArrayList();

            for (AppProcess process : processes) {
                ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo(process.name, process.pid, null);
                processInfo.uid = process.uid;
                runningAppProcesses.add(processInfo);
            }

            return runningAppProcesses;
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            return am.getRunningAppProcesses();
        }
    }

    /**
     * Runs the same /proc scan as listProcesses but builds AppProcess entries, dropping those that
     * throw AppProcessException as well.
     */
    private static List<AppProcess> readProcessList() {
        List<AppProcess> processes = new ArrayList();
        File[] files = new File("/proc").listFiles();

        for (File file : files) {
            if (file.isDirectory()) {
                int pid;
                try {
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue;
                }

                try {
                    processes.add(new AppProcess(pid));
                } catch (AppProcessException | IOException e) {
                    continue;
                }
            }
        }

        return processes;
    }

    /**
     * Walks the /proc list until it finds this process's pid and returns its foreground flag.
     * Returns false if the pid is absent, for example when reading this process failed and it was
     * dropped.
     */
    private static boolean isSelfInForeground() {
        List<AppProcess> processes = readProcessList();
        int myPid = Process.myPid();
        Iterator iterator = processes.iterator();

        AppProcess process;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            process = (AppProcess) iterator.next();
        } while (process.pid != myPid);

        return process.foreground;
    }

    /**
     * Exceptions from unregistering are logged, not thrown; in that case the field keeps the old
     * receiver.
     */
    public final void unregisterReceiver() {
        try {
            if (this.receiver != null) {
                this.mContext.unregisterReceiver(this.receiver);
                this.receiver = null;
            }
        } catch (Exception e) {
            Log.e("Receiver", "Exception:" + e.getMessage());
        }
    }

    /**
     * 安装APK
     */
    public final void installApk(Uri apkUrl, String trackingId) {
        try {

            if (apkUrl.toString().startsWith("file://")) {
                Intent intent = new Intent();
                // NEW_TASK lets the activity start from a Context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(apkUrl, "application/vnd.android.package-archive");

                this.mContext.startActivity(intent);

                //取消上一个，new一个再注册
                this.unregisterReceiver();
                this.receiver = new InstalledBroadcastReceiver(this);
                this.receiver.setTrackingId(trackingId);
                // The package name read from the archive is what the receiver matches against. If
                // parsing fails it is null, and no broadcast will then match.
                PackageInfo archive = this.mContext.getPackageManager().getPackageArchiveInfo(apkUrl.getPath(), 0);
                this.receiver.setPendingName(archive != null ? archive.packageName : null);
                IntentFilter receiverFilter = new IntentFilter();
                receiverFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                // Package-added broadcasts carry a package: data URI, so the filter needs this
                // scheme to receive them.
                receiverFilter.addDataScheme("package");
                this.mContext.registerReceiver(this.receiver, receiverFilter);
                //上报下载完成
                DeepScreenApi.startDownloadReport(mContext, trackingId, new InstallStartCallback());
            }
        } catch (Exception e) {
            // Any failure, including a missing installer activity, is logged and swallowed.
            Log.e("Receiver", "Exception:" + e.getMessage());
        }
    }

    /**
     * Only unregisters the receiver; the shared instance and its Context stay in place.
     */
    public final void release() {
        this.unregisterReceiver();
    }

    /**
     * Static nested class holding an explicit AppInstaller reference, which it uses to unregister
     * itself after a match.
     */
    public static class InstalledBroadcastReceiver extends BroadcastReceiver {
        private AppInstaller installer;
        private String pendingName;
        private String trackingId;

        public InstalledBroadcastReceiver(AppInstaller installer) {
            this.installer = installer;
        }

        private String getPendingName() {
            return this.pendingName;
        }

        final void setPendingName(String name) {
            this.pendingName = name;
        }

        public final void setTrackingId(String trackingId) {
            this.trackingId = trackingId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                PackageManager packageManager = context.getPackageManager();
                // The data string has the form "package:com.example.app", so stripping the prefix
                // leaves the bare package name. A broadcast with no data throws here and is caught
                // below.
                String sPackageName = intent.getDataString().replace("package:", "");
                if (!sPackageName.equals(getPendingName())) {
                    return;
                }
                Intent launchIntent = packageManager.getLaunchIntentForPackage(sPackageName);
                Logger.log();
                if (launchIntent != null) {
                    // The new app is launched only when it has a launcher entry.
                    context.startActivity(launchIntent);
                }
                Logger.log("AppInstaller", "sPackageName=" + sPackageName);

                String servicePackage = AppConfig.serviceApp.packageName;
                // The comparison with the configured service package only chooses which log line
                // is written.
                if (!DRUtil.isEmpty(servicePackage) && sPackageName.equals(servicePackage)) {
                    Logger.log("AppInstaller", "service checked ok ，ready start Service");
                } else {
                    Logger.log("AppInstaller", "service checked fail");
                }

                // Unregistering before the report means each installApk call produces at most one
                // install report.
                this.installer.unregisterReceiver();
                // InstallCompleteCallback receives the report URL and requests it.
                DeepScreenApi.startInstallReport(context, trackingId, new InstallCompleteCallback());
            } catch (Exception e) {
                Log.e("Receiver", "Exception:" + e.getMessage());
            }
        }
    }
}
