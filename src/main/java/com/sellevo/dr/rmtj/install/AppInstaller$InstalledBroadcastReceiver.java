package com.sellevo.dr.rmtj.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sellevo.dr.rmtj.config.AppConfig;
import com.sellevo.dr.rmtj.deepscreen.DeepScreenApi;
import com.sellevo.dr.rmtj.util.DRUtil;
import com.sellevo.dr.rmtj.util.Logger;

public class AppInstaller$InstalledBroadcastReceiver extends BroadcastReceiver {
    private AppInstaller installer;
    private String pendingName;
    private String trackingId;

    public AppInstaller$InstalledBroadcastReceiver(AppInstaller installer) {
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
            String sPackageName = intent.getDataString().replace("package:", "");
            if (!sPackageName.equals(getPendingName())) {
                return;
            }
            Intent launchIntent = packageManager.getLaunchIntentForPackage(sPackageName);
            new StringBuilder("app '").append(sPackageName).append("' install success ");
            Logger.log();
            if (launchIntent != null) {
                context.startActivity(launchIntent);
            }
            Logger.log("AppInstaller", "sPackageName=" + sPackageName);

            String extra = AppConfig.serviceApp.packageName;
            if (!DRUtil.isEmpty(extra) && sPackageName.equals(extra)) {
                Logger.log("AppInstaller", "service checked ok ，ready start Service");
            } else {
                Logger.log("AppInstaller", "service checked fail");
            }

            this.installer.unregisterReceiver();
            DeepScreenApi.startInstallReport(context, trackingId, new InstallCompleteCallback());
        } catch (Exception e) {
            Log.e("Receiver", "Exception:" + e.getMessage());
        }
    }
}
