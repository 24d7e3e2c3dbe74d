package jalrivan.com.core.util;

/**
 * An error of the app: its kind ({@link DIErrorCode}), a numeric code (the kind's or the server's)
 * and a message. The build methods make one from a kind, a server code or another exception.
 */
public class DIException extends Exception {

    private final DIErrorCode code;
    private final int errorCode;
    private final String errorMessage;

    public DIException(DIErrorCode code, String message) {
        this(code, code.getErrorCode(), message != null ? message : code.toString(), null);
    }

    private DIException(DIErrorCode code, int errorCode, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.code = code;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static DIException build(DIErrorCode code) {
        return new DIException(code, null);
    }

    public static DIException build(DIErrorCode code, String message) {
        return new DIException(code, message);
    }

    /** An error the server answered with: its code and message; the kind is Default. */
    public static DIException build(int errorCode, String message) {
        return new DIException(DIErrorCode.Default, errorCode, message, null);
    }

    /** Wraps another exception; a DIException is kept as it is. */
    public static DIException build(Exception e) {
        if (e instanceof DIException) {
            return (DIException) e;
        }
        return new DIException(DIErrorCode.Default, DIErrorCode.Default.getErrorCode(),
                e != null ? e.getMessage() : null, e);
    }

    public DIErrorCode getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
