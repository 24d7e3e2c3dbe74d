package jalrivan.com.core.util;

/**
 * The kinds of error the app tells apart, each with a numeric code. The kinds the server reports
 * (a phone or email already used, a phone not found, a wrong PIN) carry the server's code, so a
 * screen can match either.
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
    CodeError(105002),
    PhoneNotFound(204001),
    PhoneIsUsed(206001),
    EmailIsUsed(23017);

    private final int errorCode;

    DIErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
