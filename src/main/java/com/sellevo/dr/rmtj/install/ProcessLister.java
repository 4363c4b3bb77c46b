/*
 * Static helpers that read /proc to list processes, pick out foreground app processes that can be
 * launched, build RunningAppProcessInfo lists, and check whether this process is in the
 * foreground. Each scan treats numeric /proc directory names as pids and silently drops any
 * process that fails to read, so each result is a snapshot of the processes that could be read.
 * Every member is private and the constructor throws, so the class runs only through its own code.
 */
package com.sellevo.dr.rmtj.install;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.sellevo.dr.rmtj.process.AppProcess;
import com.sellevo.dr.rmtj.process.AppProcessException;
import com.sellevo.dr.rmtj.process.ProcessInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProcessLister {

    private ProcessLister() {
        throw new AssertionError("no instances");
    }

    /**
     * 当前系统中所有包括后台进程
     *
     * @return 系统中所有进程
     */
    private static List<ProcessInfo> getAllProcesses() {
        List processes = new ArrayList();
        File[] files = new File("/proc").listFiles();

        for (File file : files) {
            if (file.isDirectory()) {
                int pid;
                try {
                    // Only numeric names are pids; entries such as "self" are skipped here.
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue;
                }

                try {
                    processes.add(new ProcessInfo(pid));
                } catch (IOException e) {
                    // A process can exit between listing and reading, so a read failure just skips
                    // that pid.
                    continue;
                }
            }
        }

        return processes;
    }

    /**
     * 当前系统中可启动的应用进程
     *
     * @return 可执行程序进程
     */
    private static List<AppProcess> getLaunchableProcesses(Context context) {
        // Example: a foreground "com.example.app" with uid 10123 and a launcher activity is kept,
        // while "com.example.app:push", or any process with uid 1000, is dropped.
        List processes = new ArrayList();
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
                    // Uids from 1000 to 9999 are dropped; Android app uids start at 10000.
                    if ((process.foreground) && ((process.uid < 1000) || (process.uid > 9999))) {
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
     * Reads an AppProcess for each numeric /proc entry and also skips entries that throw
     * AppProcessException.
     */
    private static List<AppProcess> listProcesses() {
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
     * 当前系统中正在运行的进程
     *
     * @param context context
     * @return 系统中所有正在运行的进程
     */
    private static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        // From API 22 on, the entries are built from /proc with name, pid and uid; earlier
        // versions ask ActivityManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<AppProcess> processes = listProcesses();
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
     * 检测自身应用是否在前台运行
     *
     * @return true if is in foreground
     */
    private static boolean isSelfInForeground() {
        // Returns false when this pid is absent, which includes the case where reading this
        // process failed.
        List<AppProcess> processes = listProcesses();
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
}
