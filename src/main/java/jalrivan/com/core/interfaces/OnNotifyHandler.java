/*
 * Callbacks that receive a BaseResponse when a phone call starts or ends.
 */
package jalrivan.com.core.interfaces;

import jalrivan.com.core.response.BaseResponse;

public interface OnNotifyHandler extends BaseHandler {
    void onNotifyPhoneCall(BaseResponse response);

    void onNotifyEndPhoneCall(BaseResponse response);
}
