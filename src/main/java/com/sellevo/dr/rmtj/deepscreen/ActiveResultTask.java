package com.sellevo.dr.rmtj.deepscreen;

final class ActiveResultTask implements Runnable {
    private ActiveTask owner;
    private String url;

    ActiveResultTask(ActiveTask owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        this.owner.callback.callback(this.url);
    }
}
