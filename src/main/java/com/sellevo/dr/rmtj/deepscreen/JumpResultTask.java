package com.sellevo.dr.rmtj.deepscreen;

final class JumpResultTask implements Runnable {
    private JumpTask owner;
    private String url;

    JumpResultTask(JumpTask owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        this.owner.callback.callback(this.url);
    }
}
