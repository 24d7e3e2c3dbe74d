/*
 * Callbacks that deliver the results of reads from the device, one method per kind of read. Most
 * receive a typed subclass of BaseResponse that carries the parsed values. onUpgrade receives a
 * plain BaseResponse, and onGetMacCompletion receives only the address as a String.
 * GettingListenerNotifier declares a matching notify method for each callback here, with the same
 * argument type.
 */
package jalrivan.com.core.interfaces;

import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.response.BatteryInfoResponse;
import jalrivan.com.core.response.DevicSNNumberResponse;
import jalrivan.com.core.response.DeviceInfoResponse;
import jalrivan.com.core.response.DeviceTimeResponse;
import jalrivan.com.core.response.RealTimeBodhiResponse;
import jalrivan.com.core.response.RealTimeDataResponse;
import jalrivan.com.core.response.SupportFunctionsResponse;

/*
    callback interface
    for values read from the device

 */
public interface OnGettingHandler extends BaseHandler {
    void onGetTimeCompletion(DeviceTimeResponse dr);

    void onGetDeviceSNNumberCompletion(DevicSNNumberResponse dr);

    void onGetDeviceInfoCompletion(DeviceInfoResponse dr);

    void onUpgrade(BaseResponse dr);

    void onGetSupportFunctionsCompletion(SupportFunctionsResponse dr);

    void onGetRealTimeDataCompletion(RealTimeDataResponse dr);

    void onGetRealTimeBodhiCompletion(RealTimeBodhiResponse dr);

    void onGetBatteryInfoCompletion(BatteryInfoResponse dr);

    void onGetMacCompletion(String macString);
}
