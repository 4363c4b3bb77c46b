/*
 * Holds a PostActionTask and its result string; when run, it passes that string to the task's
 * DRCallback through its callback field.
 */
package com.sellevo.dr.rmtj.deepscreen;

final class PostActionResultPoster implements Runnable {
    private PostActionTask host;
    private String         result;
    
    PostActionResultPoster(PostActionTask postActionTask, String result) {
        this.host = postActionTask;
        this.result = result;
    }
    
    @Override
    public final void run() {
        // Needs a non-null host whose callback was set in its constructor.
        this.host.callback.callback(result);
    }
}
