/*
 * Receives the install report URL. If the URL is non-empty it requests it, and
 * InstallReportedCallback logs the result; a null or empty URL ends the chain.
 */
package com.sellevo.dr.rmtj.install;

import com.sellevo.dr.rmtj.http.DRCallback;
import com.sellevo.dr.rmtj.http.HttpUploader;
import com.sellevo.dr.rmtj.util.DRUtil;

final class InstallCompleteCallback implements DRCallback {
    private AppInstaller.InstalledBroadcastReceiver receiver;

    @Override
    public final void callback(String reportUrl) {
        if (!DRUtil.isEmpty(reportUrl)) {
            HttpUploader.request(reportUrl, new InstallReportedCallback());
        }
    }
}
