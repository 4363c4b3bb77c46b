package app.cache.resource;

/**
 * Result of SdkGateway.queryShareWithCallback.
 */
public interface CodeCallback {

    void onSuccess();

    void onFailure(int code);
}
