/*
 * Notify methods for the start and end of a phone call, matching the two callbacks of
 * OnNotifyHandler and their BaseResponse argument.
 */
package jalrivan.com.core.notifyInterfaces;

import jalrivan.com.core.response.BaseResponse;

public interface NotificationNotifier {
    void notifyPhoneCallCompletion(BaseResponse response);

    void notifyPhoneCallEndCompletion(BaseResponse response);

}
