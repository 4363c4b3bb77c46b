package com.velrono.expert.listener;

public interface OnStateListener {
    /**
     * onStart and onStop are declared as a pair.
     */
    void onStart();

    void onStop();
}
