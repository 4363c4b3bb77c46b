/*
 * Holds a SpendScoreTask and its result string; when run, it passes the string to that task's
 * DRCallback.
 */
package com.sellevo.dr.rmtj.deepscreen;

/**
 * 任务完成后回调
 */
final class SpendResultPoster implements Runnable {
    private SpendScoreTask host;
    private String    result;
    
    SpendResultPoster(SpendScoreTask scoreTask, String result) {
        this.host = scoreTask;
        this.result = result;
    }
    
    @Override
    public final void run() {
        this.host.callback.callback(result);
    }
    
}
