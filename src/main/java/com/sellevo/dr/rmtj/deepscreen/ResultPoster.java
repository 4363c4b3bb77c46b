/*
 * Holds a ScoreTask and its result string; when run, it gives that string to ScoreTask's callback
 * field.
 */
package com.sellevo.dr.rmtj.deepscreen;

/**
 * 任务完成后回调
 */
final class ResultPoster implements Runnable {
    private ScoreTask host;
    private String    result;
    
    ResultPoster(ScoreTask scoreTask, String result) {
        this.host = scoreTask;
        this.result = result;
    }
    
    @Override
    public final void run() {
        this.host.callback.callback(result);
    }
    
}
