/*
 * Callbacks that receive the response of a bind or an unbind request.
 */
package jalrivan.com.core.interfaces;

import jalrivan.com.core.response.BaseResponse;

public interface OnBindUnBindHandler extends BaseHandler {
    void onBindCompletion(BaseResponse response);

    void onUnBindCompletion(BaseResponse response);

}
