package app.cache.resource;

/**
 * Result of SdkGateway.startOrderForResult on the main thread: 0 when the offer's link was opened,
 * else a failure code.
 */
public interface Callback {

    void onResult(int status);
}
