/*
 * Notifier side of bind and unbind, mirroring the two callbacks of OnBindUnBindHandler with the
 * same BaseResponse argument.
 */
package jalrivan.com.core.notifyInterfaces;

import jalrivan.com.core.response.BaseResponse;

/**
 * call back interface
 */
public interface BindUnBindListenerNotifier {
    void notifyBindComplete(BaseResponse response);

    void notifyUnBindComplete(BaseResponse response);


}
