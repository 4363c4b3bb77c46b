package app.cache.resource;

/**
 * Receiver for SDK events registered through SdkGateway.addListener.
 */
public interface EventListener {

    void onStatusChanged(int status);

    void onProgress(int type, long progress, long total, int channel, long flags);

    void onSuccess(int type);

    void onError(int type);

    void onCancel(int type);
}
