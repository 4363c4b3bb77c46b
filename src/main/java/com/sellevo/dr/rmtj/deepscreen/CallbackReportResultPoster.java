/*
 * Holds a CallbackReportTask and its result string; when run, it passes that string to the task's
 * DRCallback. CallbackReportTask queues it through DeepScreenApi.postToMain.
 */
package com.sellevo.dr.rmtj.deepscreen;

final class CallbackReportResultPoster implements Runnable {
    private CallbackReportTask host;
    private String            result;
    
    CallbackReportResultPoster(CallbackReportTask callbackReportTask, String result) {
        this.host = callbackReportTask;
        this.result = result;
    }
    
    @Override
    public final void run() {
        // Reads callback from host at run time, so host must be non-null.
        this.host.callback.callback(result);
    }
}
