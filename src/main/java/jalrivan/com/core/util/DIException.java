package jalrivan.com.core.util;

/**
 * An error of the app: a numeric code (an {@link DIErrorCode}'s or the server's) and a message.
 * The build methods make one from an error kind, a server code or another exception.
 */
public class DIException extends Exception {

    private final int errorCode;
    private final String errorMessage;

    public DIException(DIErrorCode code, String message) {
        this(code.getCode(), message != null ? message : code.toString(), null);
    }

    private DIException(int errorCode, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static DIException build(DIErrorCode code) {
        return new DIException(code, null);
    }

    public static DIException build(DIErrorCode code, String message) {
        return new DIException(code, message);
    }

    /** An error the server answered with: its code and message. */
    public static DIException build(int code, String message) {
        return new DIException(code, message, null);
    }

    /** Wraps another exception; a DIException keeps its own code. */
    public static DIException build(Exception e) {
        if (e instanceof DIException) {
            return (DIException) e;
        }
        return new DIException(DIErrorCode.Default.getCode(), e != null ? e.getMessage() : null, e);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
