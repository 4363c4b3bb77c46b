/*
 * Builds the callback-report URL from the running-process string, the channel, the token, the step
 * and the common params. The query is encrypted as a whole before the base URL and the
 * callback_encry.do path go in front. The URL is wrapped in CallbackReportResultPoster and given
 * to DeepScreenApi.postToMain.
 */
package com.sellevo.dr.rmtj.deepscreen;

import android.content.Context;

import com.sellevo.dr.rmtj.http.DRCallback;
import com.sellevo.dr.rmtj.util.DRUtil;

/**
 * 回调上报
 */
final class CallbackReportTask implements Runnable {
    final DRCallback callback;
    private Context  context;
    private String   runningProcesses;
    /**
     * Sent as a decimal query value, for example step 2 gives "&step=2&".
     */
    private int      step;
    private String   packageName;
    
    CallbackReportTask(Context context, String packageName, String runningProcesses, int step, DRCallback callback) {
        this.context = context;
        this.packageName = packageName;
        this.runningProcesses = runningProcesses;
        this.step = step;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        // The channel is looked up from app metadata using packageName, not the context's own
        // package.
        String channel = DRUtil.getAppMetaData(context, packageName);
        
        // Order is runningProcesses, channel, token, step, then common params; the trailing "&"
        // joins the common params onto the query.
        String data = "runningProcesses=" + runningProcesses + "&channel=" + channel
                + "&token=".concat(DeepScreenApi.getToken()) + "&step=" + step + "&"
                + DeepScreenApi.buildCommonParams(context);
        data = DeepScreenApi.encryptParams(context, data);
        
        String url = DeepScreenApi.decodeString(DeepScreenApi.getBaseUrl()) + "/deep_screen_api/callback_encry.do?"
                + data;
        DeepScreenApi.postToMain(new CallbackReportResultPoster(this, url));
    }
}
