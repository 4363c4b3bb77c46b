/*
 * Last step of the install-report chain: it runs after InstallCompleteCallback's request and only
 * logs success.
 */
package com.sellevo.dr.rmtj.install;

import com.sellevo.dr.rmtj.http.DRCallback;
import com.sellevo.dr.rmtj.util.Logger;

final class InstallReportedCallback implements DRCallback {
    private InstallCompleteCallback parent;

    @Override
    public final void callback(String reportUrl) {
        Logger.log("AppInstaller", "安装完成上报成功");
    }
}
