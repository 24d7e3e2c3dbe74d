/*
 * Carries the outcome of one device command: which CommandKit it answers, a success flag and an
 * optional DIException. Subclasses add parsed payload fields and reuse the protected fields and
 * this constructor.
 */
package jalrivan.com.core.response;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.util.DIException;

public class BaseResponse {
    protected boolean status = false;
    protected CommandKit commandKit;
    protected DIException error;

    public BaseResponse(CommandKit commandKit, boolean status, DIException error) {
        this.commandKit = commandKit;
        this.status = status;
        this.error = error;
    }

    /**
     * Shortcut for failure results: status is forced to false and the given error is attached.
     */
    public static BaseResponse getResponse(CommandKit commandKit, DIException error) {
        return getResponse(commandKit, false, error);
    }

    public static BaseResponse getResponse(CommandKit commandKit, boolean status, DIException error) {
        return new BaseResponse(commandKit, status, error);
    }

    public boolean getStatus() {
        return status;
    }

    public DIException getError() {
        return error;
    }

    /**
     * Throws NullPointerException when commandKit is null, because it is dereferenced to build the
     * text.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        String commandId = "command Id : " + String.valueOf(commandKit.getCommandId());
        String commandKey = "command Key : " + String.valueOf(commandKit.getCommandId());

        result.append(commandId)
                .append(", ")
                .append(commandKey);

        return result.toString();
    }
}
