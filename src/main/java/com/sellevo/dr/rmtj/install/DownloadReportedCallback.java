/*
 * Last step of the download-report chain: InstallStartCallback requests the report URL, and this
 * only logs success.
 */
package com.sellevo.dr.rmtj.install;

import com.sellevo.dr.rmtj.http.DRCallback;
import com.sellevo.dr.rmtj.util.Logger;

final class DownloadReportedCallback implements DRCallback {
    private InstallStartCallback parent;

    @Override
    public final void callback(String reportUrl) {
        Logger.log("AppInstaller", "下载完成上报成功");
    }
}
