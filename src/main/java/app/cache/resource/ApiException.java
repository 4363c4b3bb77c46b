package app.cache.resource;

public class ApiException extends Exception {

    private int code;

    /**
     * The message is a String.format pattern, so a literal "%" in it must be escaped as "%%" or
     * formatting throws.
     */
    public ApiException(int code, String message, Object... args) {
        super(String.format(message, args));
        this.code = code;
    }

    public int getCode() {
        return (code);
    }
}
