/*
 * Builds the byte commands for phone-call notifications. One has an empty payload under
 * NotificationGetCalls, and the other carries a single flag byte under NotificationEndCalls. Both
 * go through makeCommand on a throwaway kit instance.
 */
package jalrivan.com.core.command.notify;

import jalrivan.com.core.enumeration.CommandKit;

public class NotifyPhoneCallKit extends BaseNotifyKit {

    public NotifyPhoneCallKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }

    public static byte[] getNotifyCommand() {
        byte[] data = new byte[0];
        NotifyPhoneCallKit kit = new NotifyPhoneCallKit(CommandKit.NotificationGetCalls, data);
        return kit.makeCommand();
    }

    // 1: end call, 2: otherwise
    public static byte[] getEndCallCommand(boolean isEndCall) {
        byte[] data = new byte[1];
        data[0] = getByte(isEndCall ? 1 : 2);
        NotifyPhoneCallKit kit = new NotifyPhoneCallKit(CommandKit.NotificationEndCalls, data);
        return kit.makeCommand();
    }
}
