package app.cache.resource;

public class ApiError extends Exception {

    /**
     * The message is a format pattern, as in ApiException. A null message throws
     * NullPointerException from String.format.
     */
    public ApiError(String message, Object... args) {
        super(String.format(message, args));
    }
}
