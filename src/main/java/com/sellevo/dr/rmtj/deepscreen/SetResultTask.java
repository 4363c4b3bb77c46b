package com.sellevo.dr.rmtj.deepscreen;

final class SetResultTask implements Runnable {
    private SetTask owner;
    private String url;

    SetResultTask(SetTask owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        this.owner.callback.callback(this.url);
    }
}
