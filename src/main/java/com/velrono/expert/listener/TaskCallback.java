package com.velrono.expert.listener;

public interface TaskCallback {
    /**
     * Four string values per result, passed straight through.
     */
    void onResult(String key, String name, String type, String value);
}
