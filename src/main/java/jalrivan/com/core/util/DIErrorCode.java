package jalrivan.com.core.util;

/**
 * The app's own error kinds, each with a numeric code that {@link DIException#getErrorCode()}
 * reports. Server errors carry the server's code instead.
 */
public enum DIErrorCode {
    Default(-1),
    ResponseError(-2),
    NotFound(-3),
    NoResponse(-4),
    CallbackRequired(-5),
    CommandError(-6),
    CommandNull(-7),
    BluetoothFail(-8),
    BindFailure(-9),
    UnBindFailure(-10),
    DatabaseError(-11),
    CodeError(-12),
    PhoneNotFound(-13),
    PhoneIsUsed(-14),
    EmailIsUsed(-15);

    private final int code;

    DIErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
