/*
 * Holds a CallbackCheckTask and its result string; when run, it passes that string to the task's
 * DRCallback. CallbackCheckTask queues it through DeepScreenApi.postToMain.
 */
package com.sellevo.dr.rmtj.deepscreen;

final class CallbackCheckResultPoster implements Runnable {
    private CallbackCheckTask host;
    private String            result;
    
    CallbackCheckResultPoster(CallbackCheckTask callbackCheckTask, String result) {
        this.host = callbackCheckTask;
        this.result = result;
    }
    
    @Override
    public final void run() {
        // The callback is read through host at run time, so host must be non-null.
        this.host.callback.callback(result);
    }
}
